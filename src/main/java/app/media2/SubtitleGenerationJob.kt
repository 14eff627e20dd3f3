/*
 * Runs one cloud subtitle request for a media item: it loads audio bytes, prepares cloud audio if
 * needed, generates subtitles on the IO dispatcher, then saves the file and applies the result to
 * shared Compose state. The caller owns the MutableState holders. The job tells its own work apart
 * by jobId: after each suspension it checks activeRequestIdState, and usually the account key as
 * well, so a newer request or an account switch drops this job's output without a word.
 * Cancellation is passed on; any other exception becomes a Failed status.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import androidx.media3.common.Player
import app.media2.PlaybackPanels.saveSubtitleFile

internal class SubtitleGenerationJob(
    private val context: Context,
    private val repository: VideoSourceRequest,
    private val cache: SubtitleCache,
    private val player: ExoPlayer,
    private val mediaItem: VideoEntry,
    private val format: Format,
    private val panelState: RequestIdentity,
    private val targetLanguage: String,
    private val releasePlayer: Boolean,
    private val audioTrack: AudioTrackOption?,
    private val needsAudio: Boolean,
    private val audioTrackState: MutableState<AudioTrackOption?>,
    private val accountStore: AccountStore,
    private val accountKey: String,
    private val sourceLabel: String,
    private val jobId: String,
    private val activeRequestIdState: MutableState<String?>,
    private val statusState: MutableState<String?>,
    private val subtitleCuesState: MutableState<*>,
    private val subtitleTrackState: MutableState<*>,
    private val subtitleSourceState: MutableState<*>,
    private val subtitleOffsetState: MutableState<*>,
    private val subtitleEnabledState: MutableState<*>,
    private val subtitleErrorState: MutableState<*>,
    private val subtitleHistoryState: MutableState<*>,
    private val subtitleLoadingState: MutableState<Boolean>,
    private val statusInfoState: MutableState<SubtitleStatusInfo?>,
    private val playerReleasedState: MutableState<Boolean>,
    private val syncResultState: MutableState<SubtitleJobResult?>,
    private val pendingRequestState: MutableState<Job?>,
) {
    suspend fun run() {
        // Declared outside the inner try so that the inner finally can clean up any prepared
        // audio, even when generation throws.
        var audio: PreparedCloudAudio? = null
        try {
            val audioBytes = withContext(Dispatchers.IO) { repository.loadAudioBytes(format, context) }
            // A newer request took over while the audio was loading, so this one stops without
            // touching any state.
            if (activeRequestIdState.value != jobId) return

            val result = try {
                audio = if (needsAudio) {
                    statusState.value = "Preparing audio"
                    withContext(Dispatchers.IO) { repository.prepareCloudAudio(mediaItem.id, context) }
                } else {
                    null
                }

                // A language of "und" counts as unknown, so generateSubtitles gets null for it.
                val language = format.language?.takeIf { it != "und" }
                // Besides the IO dispatcher, the coroutine context carries a TranscriptionContext
                // built from panelState.id.
                withContext(Dispatchers.IO + TranscriptionContext.create(panelState.id)) {
                    generateSubtitles(
                        audioBytes = audioBytes,
                        audio = audio,
                        panelState = panelState,
                        language = language,
                        onProgress = { message, progress ->
                            // Progress only counts while this request is still active for the same account.
                            if (activeRequestIdState.value == jobId && accountStore.currentAccountKey() == accountKey) {
                                // statusState and syncResultState are Compose state. They are
                                // written here from inside the IO context.
                                statusState.value = message
                                syncResultState.value = progress
                            }
                        },
                        targetLanguage = targetLanguage,
                        context = context
                    )
                }
            } finally {
                // Runs whether generation succeeds or fails. When needsAudio is false, audio stays
                // null and nothing happens.
                audio?.cleanup()
            }

            // Checked again after the long generation step. If another request started or the
            // account changed, the result belongs to no one and is dropped.
            if (activeRequestIdState.value != jobId || accountStore.currentAccountKey() != accountKey) return

            if (needsAudio) {
                val trackAtComplete = audioTrackState.value?.fingerprint()
                val trackAtStart = audioTrack?.fingerprint()
                // Compares the track fingerprint from the start of the job with the current one.
                // Two nulls count as unchanged. A changed track stops the job, so subtitles made
                // from the old audio are never applied.
                if (trackAtComplete != trackAtStart) {
                    statusState.value = "Audio track changed. Start subtitles again to use this track. Current work keeps its original audio track."
                    statusInfoState.value = setRequestStatus(
                        statusInfoState.value,
                        jobId,
                        SubtitleStatus.Stopped,
                        "Audio track changed. Start subtitles again to use this track. Current work keeps its original audio track."
                    )
                    return
                }
            }

            // The file is saved under the track fingerprint from the start of the job, before the
            // cues are applied to the player state.
            saveSubtitleFile(
                accountStore,
                mediaItem,
                player,
                cache,
                statusState,
                result.srtFile,
                result.segments.size,
                targetLanguage,
                audioTrack?.fingerprint()
            )
            applySubtitleResult(
                mediaItem,
                syncResultState,
                statusState,
                subtitleCuesState,
                subtitleTrackState,
                subtitleSourceState,
                subtitleOffsetState,
                subtitleEnabledState,
                subtitleErrorState,
                subtitleHistoryState,
                SubtitleJobResult(result.jobId, ProgressStatus.Complete, "cloud", 100, result.segments),
                sourceLabel
            )
            subtitleLoadingState.value = true
            // Playback resumes and the player is marked released only when releasePlayer was
            // requested.
            if (releasePlayer) {
                (player as Player).play()
                playerReleasedState.value = true
            }
            statusState.value = "Subtitles ready"
            // statusState was set on the line above, so the !! cannot fail here.
            statusInfoState.value = setRequestStatus(statusInfoState.value, jobId, SubtitleStatus.Complete, statusState.value!!)
        } catch (error: CancellationException) {
            // Rethrown so that cancellation ends the coroutine instead of being reported as a
            // failure. The outer finally still runs.
            throw error
        } catch (error: Exception) {
            // A failure is reported only while this job is still active. Otherwise it would
            // overwrite the status of a newer request.
            if (activeRequestIdState.value == jobId) {
                syncResultState.value = SubtitleJobResult(jobId, ProgressStatus.Failed, "cloud", 0, emptyList())
                statusState.value = errorMessage(error, needsAudio)
                statusInfoState.value = setRequestStatus(statusInfoState.value, jobId, SubtitleStatus.Failed, statusState.value!!)
            }
        } finally {
            // Clears the pending Job only when this request is still the active one, so a newer
            // request's Job stays in place.
            if (activeRequestIdState.value == jobId) pendingRequestState.value = null
        }
    }
}
