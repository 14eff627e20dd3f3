package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The names the TV channel screen's reconciler (LiveSubtitleStateSync.kt) gives to the live
// subtitle pipeline, its state and the screen's subtitle steps.

/** The pipeline the TV channel screen reconciles with the player. */
internal typealias TvLiveTranscriptReconciler = LiveSubtitlePipeline

/** One live cue, as the pipeline's state carries it. */
typealias LiveSubtitleCue = CueSource

/** The item the live subtitles play: an external live stream's failure is recorded with its attributes. */
typealias AppConfig = MediaItem

/** The external source an item was opened from (only an external stream's failure is recorded). */
val MediaItem.gap: RayWebExtractedSource? get() = externalSource

/** The pipeline's end of the session, as the reconciler stops it. */
internal fun LiveSubtitlePipeline.stop() = reset()

/** The player's position and state reported to the pipeline; PauseForSubtitles asks the player to pause. */
internal fun LiveSubtitlePipeline.updatePlayback(positionMs: Long, state: PlayerState): PlaybackDecision = updatePlaybackState(positionMs, state)

/** The id the reconciler compares tracks by. */
fun AudioTrackSelection.audioTrackId(): String? = trackId

/** The pipeline's stages under the names the reconciler gives them (its state's status is the stage). */
object TvChannelSyncStatus {
    val Idle = PreparationState.Off
    val Checking = PreparationState.Creating
    val Complete = PreparationState.Ready
    val Failed = PreparationState.Failed
}

/** The failure's message (the state's status text). */
val PipelineState.error: String? get() = statusText

/** The buffered stream the player plays once subtitles are ready. */
val PipelineState.selectedTrackUri: String? get() = mediaUrl

/** A step's state in the screen's subtitle steps; Stopped ends a channel's subtitles. */
enum class TvChannelSubtitleStopReason { Working, Complete, Failed, Stopped }

/** One step of a channel's subtitles, as the screen lists them. */
data class TvChannelSubtitleStep(
    val assetId: String,
    val status: String,
    val title: String,
    val message: String?,
    val detail: String? = null,
    val state: TvChannelSubtitleStopReason,
    val updatedAt: Long,
    val completedAt: Long? = null,
    val language: String? = null,
)

/** The screen's subtitle steps, the channels whose steps are kept, and each channel's track label. */
data class TvChannelSubtitleStatus(
    val downloadedModels: List<TvChannelSubtitleStep> = emptyList(),
    val activeChannelIds: Set<String> = emptySet(),
    val trackLabels: Map<String, String?> = emptyMap(),
) {
    /** The channel's last step ends in [reason] with [message] (only for a channel whose steps are kept). */
    fun withChannelState(channelId: String, reason: TvChannelSubtitleStopReason, message: String?): TvChannelSubtitleStatus {
        val index = downloadedModels.indexOfLast { it.assetId == channelId }
        if (channelId !in activeChannelIds || index < 0) return this
        val now = System.currentTimeMillis()
        val steps = downloadedModels.toMutableList()
        steps[index] = steps[index].copy(state = reason, message = message, updatedAt = now, completedAt = now)
        return copy(downloadedModels = steps)
    }

    /** The channel's working step [status] is recorded (replacing its last one in that status), with the share done in its detail. */
    fun recordStep(channelId: String, status: String, title: String, message: String, progress: Float?): TvChannelSubtitleStatus {
        if (channelId !in activeChannelIds) return this
        val step = TvChannelSubtitleStep(
            channelId, status, title, message, progress?.let { "${(it * 100).toInt()}%" }, TvChannelSubtitleStopReason.Working,
            System.currentTimeMillis(), language = trackLabels[channelId],
        )
        val index = downloadedModels.indexOfLast { it.assetId == channelId && it.status == status }
        val steps = downloadedModels.toMutableList()
        if (index >= 0) steps[index] = step else steps += step
        return copy(downloadedModels = steps)
    }
}

/** The progress the screen shows for the channel's subtitles, with the cues so far. */
data class TvChannelSyncProgress(
    val status: ProgressStatus,
    val percentage: Int,
    val downloadedTracks: List<LiveSubtitleCue> = emptyList(),
)

/** The media source of the pipeline's buffered stream, on the recording's time (LiveBufferedPlayback). */
object DefaultHandlerFactory {
    internal fun createLiveSource(context: Context, item: androidx.media3.common.MediaItem, reconciler: () -> LiveSubtitlePipeline): MediaSource =
        LiveBufferedPlayback.createFinalizedSource(context, item, LongToLongMapper(reconciler(), 0))
}

/**
 * The one restart of a failed channel's live subtitles: once [previous]'s session has ended, a new
 * pipeline for the same channel, account and language takes its place and starts, unless the
 * screen moved to another channel or another start took the place (as GestureHandler retries).
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun restartLiveSubtitles(
    channelId: String,
    repository: RayApiClient,
    currentChannelId: MutableState<String?>,
    hasFailed: MutableState<Boolean>,
    reconciler: MutableState<LiveSubtitlePipeline?>,
    currentAccount: MutableState<String?>,
    previous: LiveSubtitlePipeline?,
    config: AppConfig,
    player: ExoPlayer,
    context: Context,
    languageCode: MutableState<String?>,
    sessionStatus: MutableState<TvChannelSubtitleStatus>,
    subtitlesRequested: MutableState<Boolean>,
    currentChannelStatus: MutableState<PreparationState>,
) {
    val failed = previous ?: return
    failed.restart()
    if (currentChannelId.value != channelId || reconciler.value != null) return
    val retry = LiveSubtitlePipeline(
        failed.appContext, failed.channel, failed.account, failed.installationId,
        failed.targetLanguage, failed.settings, failed.label,
    )
    reconciler.value = retry
    withContext(Dispatchers.IO) { retry.start() }
}
