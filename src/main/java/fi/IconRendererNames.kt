package fi

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.*
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

// The names renderVideoItem (IconRenderer.kt) calls that no file of the first commit holds, or holds
// under another name: its client is the app's RayApiClient, its pipeline the live subtitle pipeline,
// its recording host the channel's pause and rewind (PauseRewindController), and its start of
// subtitles AppUtils.startExternalSubtitles.

/** The session renderVideoItem is given (PlayerControlsLambda2 hands it a RayApiClient). */
typealias SubtitleRepository = RayApiClient
internal typealias SubtitlePipeline = LiveSubtitlePipeline
typealias PipelineStatus = PreparationState
typealias StreamStatus = TimeshiftStatus
typealias RecordingHost = PauseRewindController

val Accent = Color(0xFF107EF2)
val ScreenBackground: Color get() = SyncUtils.backgroundColor()
val ButtonSurface: Color get() = SyncUtils.surfaceColor()

val MediaItem.directUrl: String get() = uri
/** A live channel's item plays its stream through the channel's pause and rewind. */
val MediaItem.streamSource: RayChannel? get() = liveChannel
val MediaItem.channelName: String get() = liveChannel?.name ?: subtitle
val MediaItem.category: ItemOrigin get() = kind

internal val LiveSubtitlePipeline.state get() = stateReader
val PipelineState.status: PreparationState get() = stage
val PipelineState.url: String? get() = mediaUrl
val PipelineState.positionMs: Long? get() = playbackPositionMs

val RayLiveTimeshiftState.url: String? get() = playlistUri
val RayLiveTimeshiftState.audioTrack: AudioTrackSelection? get() = audioSelection
val RayLiveTimeshiftState.positionMs: Long get() = bufferedMs
val RayLiveTimeshiftState.isBuffering: Boolean get() = stage == TimeshiftStatus.Starting
/** Pause and rewind fell back to plain live playback; starting it again may succeed. */
val RayLiveTimeshiftState.canRetry: Boolean get() = stage == TimeshiftStatus.DirectFallback
/** Each start of pause and rewind is a new request: its stage and its playlist. */
val RayLiveTimeshiftState.requestId: String get() = stage.name + ":" + (playlistUri ?: "")

val AudioTrackSelection.id: String? get() = trackId

/**
 * The store's settings an item's subtitles follow: the language chosen in the settings, and the
 * signed-in account's session epoch (SubtitleStartup's; the saved subtitles' generation).
 */
data class ItemSettings(val language: String?, val epoch: String? = null)

/** Emits once now and again on each change of the store's preferences. */
private fun RayStore.changes(): Flow<Unit> = callbackFlow {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Unit) }
    prefs.registerOnSharedPreferenceChangeListener(listener)
    send(Unit)
    awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
}

fun RayStore.currentSettings(): ItemSettings? = ItemSettings(selectedLanguage(), RequestIdentity.current(this)?.credential?.epoch)

suspend fun RayStore.emitSettings(collector: FlowCollector<ItemSettings?>) =
    collector.emitAll(changes().map { currentSettings() })

/** The signed-in account's request identity, again after each sign-in or sign-out. */
fun RayStore.playbackEvents(): Flow<RequestIdentity?> = changes().map { RequestIdentity.current(this) }

@Composable
fun rememberPlaybackController(events: Flow<RequestIdentity?>): RequestIdentity? {
    val flow = remember { events }
    return flow.collectAsState(null).value
}

/** The subtitle language the app is set to (the settings' preferred language). */
fun RayApiClient.Companion.preferredLanguage(client: RayApiClient): SubtitleTarget =
    ContentLanguageStore(client.store.appContext).getPreferredLanguage()

/** What to do when subtitles need a sign-in: the root's e-mail sign-in. */
object LocalNavigateAction {
    val current: (() -> Unit)?
        @Composable get() {
            val open = LocalOpenStep.current
            return { open(OnboardingStep.ActivationEmail) }
        }
}

fun readRecordingHost(state: MutableState<PauseRewindController?>): PauseRewindController? = state.value
fun readAudioTrack(state: MutableState<AudioTrackSelection?>): AudioTrackSelection? = state.value
fun readPipelineState(state: MutableState<PipelineState?>): PipelineState? = state.value
fun readString(state: MutableState<String?>): String? = state.value
fun readText(state: MutableState<String?>): String? = state.value
fun readBoolean(state: State<Boolean>): Boolean = state.value

/**
 * Runs as the item opens (nothing is finished yet) and again when the subtitle language or the
 * settings change: finished subtitles, made in the language before, are dropped with a notice.
 */
fun applyLanguageChange(
    language: SubtitleTarget,
    outcomeState: MutableState<ItemOutcome?>,
    noticeState: MutableState<String?>,
    subtitleFileState: MutableState<String?>,
) {
    if (outcomeState.value !is CompletedSubtitleJob) return
    outcomeState.value = null
    subtitleFileState.value = null
    noticeState.value = "Subtitle language changed to ${language.name}."
}

/** A live channel's item gets its pause and rewind, started as it opens. */
fun loadRecordingHost(item: MediaItem, state: MutableState<PauseRewindController?>, context: Context) {
    val channel = item.streamSource ?: return
    state.value?.dispose()
    state.value = PauseRewindController(context, channel).also { it.startTimeshift() }
}

/** Keeps the pipeline's last state and turns its failure into the item's outcome. */
internal fun followPipelineState(
    liveState: PipelineState?,
    repository: RayApiClient,
    item: MediaItem,
    scope: CoroutineScope,
    noticeState: MutableState<String?>,
    pipelineState: MutableState<LiveSubtitlePipeline?>,
    lastPipelineState: MutableState<PipelineState?>,
    outcomeState: MutableState<ItemOutcome?>,
    subtitleFileState: MutableState<String?>,
    recordingHostState: MutableState<PauseRewindController?>,
) {
    liveState ?: return
    lastPipelineState.value = liveState
    when (liveState.stage) {
        PreparationState.Failed -> {
            outcomeState.value = Failed(liveState.statusText)
            noticeState.value = null
        }
        PreparationState.Ready -> noticeState.value = null
        else -> noticeState.value = liveState.statusText
    }
}

fun trackStreamRequest(stream: RayLiveTimeshiftState?, statusMessageState: MutableState<String?>) {
    stream ?: return
    statusMessageState.value = stream.message.ifBlank { null }
}

/** A status message shows for four seconds. */
suspend fun clearStatusMessage(statusMessageState: MutableState<String?>) {
    if (statusMessageState.value == null) return
    delay(4_000)
    statusMessageState.value = null
}

/** Starts the item's subtitles in [choice] (AppUtils.startExternalSubtitles); a new start forgets the last pipeline. */
internal fun startSubtitles(
    contentLanguageStore: ContentLanguageStore, repository: RayApiClient, item: MediaItem,
    navigateAction: (() -> Unit)?, controller: RequestIdentity?, directUrl: String?, scope: CoroutineScope,
    selected: Boolean, playerEventState: MutableState<String?>, audioTrackState: MutableState<AudioTrackSelection?>,
    outcomeState: MutableState<ItemOutcome?>, loadJobState: MutableState<Job?>, subtitleFileState: MutableState<String?>,
    detectedLanguageState: MutableState<String?>, noticeState: MutableState<String?>, isLoadingState: MutableState<Boolean>,
    lastPipelineState: MutableState<PipelineState?>, stream: RayLiveTimeshiftState?, context: Context,
    pipelineState: MutableState<LiveSubtitlePipeline?>, statusMessageState: MutableState<String?>,
    recordingHostState: MutableState<PauseRewindController?>, subtitleCache: SubtitleCache,
    translationFileState: MutableState<String?>,
    choice: SubtitleTarget = contentLanguageStore.getPreferredLanguage(),
) {
    val error = androidx.compose.runtime.mutableStateOf<String?>("")
    AppUtils.startExternalSubtitles(
        contentLanguageStore, repository, item, navigateAction, controller, directUrl, scope, selected,
        playerEventState, audioTrackState, outcomeState, loadJobState, subtitleFileState, detectedLanguageState,
        noticeState, isLoadingState, error, stream, context, pipelineState, statusMessageState, recordingHostState,
        subtitleCache, translationFileState, choice,
    )
    if (error.value == null) lastPipelineState.value = null
}

/** Subtitles off: the item is suppressed and its pipeline and results go. */
internal fun stopSubtitles(
    contentLanguageStore: ContentLanguageStore, item: MediaItem, scope: CoroutineScope,
    pipelineState: MutableState<LiveSubtitlePipeline?>, lastPipelineState: MutableState<PipelineState?>,
    outcomeState: MutableState<ItemOutcome?>, subtitleFileState: MutableState<String?>,
    recordingHostState: MutableState<PauseRewindController?>,
) {
    contentLanguageStore.suppressContent(item.id)
    pipelineState.value?.reset()
    pipelineState.value = null
    lastPipelineState.value = null
    outcomeState.value = null
    subtitleFileState.value = null
}

/** Starts pause and rewind again after it fell back to live playback. */
fun retryStream(
    scope: CoroutineScope, stream: RayLiveTimeshiftState?, recordingHostState: MutableState<PauseRewindController?>,
    statusMessageState: MutableState<String?>,
) {
    val host = recordingHostState.value ?: return
    if (stream?.canRetry != true) return
    statusMessageState.value = null
    host.startTimeshift()
}

/** The player's position and state, reported to the running pipeline. */
internal fun updatePipeline(pipelineState: MutableState<LiveSubtitlePipeline?>, positionMs: Long, state: PlayerState): PlaybackDecision =
    pipelineState.value?.updatePlaybackState(positionMs, state) ?: ContinuePlayback

/** A seek target kept inside what the active pipeline still holds. */
internal fun applyPipelineOption(pipeline: LiveSubtitlePipeline?, positionMs: Long): Long =
    pipeline?.clampPosition(positionMs) ?: positionMs

/**
 * The track the player reports, selected as the item's audio (selectAudioTrack). VideoPlayer reports
 * the item's own media id when it ends: that names no track and changes nothing.
 */
fun selectPlayerTrack(
    item: MediaItem, audioTrackState: MutableState<AudioTrackSelection?>, subtitleFileState: MutableState<String?>,
    outcomeState: MutableState<ItemOutcome?>, detectedLanguageState: MutableState<String?>, trackId: String,
) {
    if (trackId == item.id) return
    selectAudioTrack(item, audioTrackState, subtitleFileState, outcomeState, detectedLanguageState, AudioTrackSelection(trackId = trackId))
}

/**
 * A Ray PC picked for the item's subtitles: the picker closes and the pending request is taken (at
 * most once). The PC's own job runs from the player's Subtitles panel (NearbySubtitlesStarter),
 * which holds the audio it needs; here the choice is told and an item without a chosen audio track
 * is refused as that panel refuses it.
 */
internal fun onChannelChosen(
    item: MediaItem, directUrl: String?, repository: RayApiClient, scope: CoroutineScope,
    pendingChannelState: MutableState<String?>, showChannelPickerState: MutableState<Boolean>,
    outcomeState: MutableState<ItemOutcome?>, loadJobState: MutableState<Job?>,
    detectedLanguageState: MutableState<String?>, noticeState: MutableState<String?>,
    subtitleFileState: MutableState<String?>, isLoadingState: MutableState<Boolean>, context: Context,
    contentLanguageStore: ContentLanguageStore, audioTrackState: MutableState<AudioTrackSelection?>,
    translationFileState: MutableState<String?>, choice: RayWorker,
) {
    showChannelPickerState.value = false
    pendingChannelState.value ?: return
    pendingChannelState.value = null
    if (item.liveChannel != null || directUrl == null) return
    if (audioTrackState.value == null) {
        outcomeState.value = Failed("Wait for the audio tracks to load, then choose an audio track and try again.")
        return
    }
    noticeState.value = "Connecting to ${choice.name}…"
}

/**
 * The item's details while it is not the selected (television) item: the phone player plays the
 * playback URL from the item's resume position (the item joins the watch history as it opens, and
 * the player keeps its position in ResumeStore as it closes), with the subtitles' and the stream's
 * status under it; without a playable URL, the reason or the wait for the stream.
 */
@Composable
internal fun VideoDetailContent(
    item: MediaItem,
    playbackUrl: String?,
    subtitleFile: String?,
    translationFile: String?,
    outcome: ItemOutcome?,
    isSuppressed: Boolean,
    detectedLanguage: String?,
    notice: String?,
    audioTrack: AudioTrackSelection?,
    onAudioTrack: (AudioTrackSelection) -> Unit,
    pipeline: PipelineState?,
    positionMs: Long?,
    isPreparing: Boolean,
    repository: RayApiClient,
    awaitingStream: Boolean,
    playerError: String?,
    onStartSubtitles: (SubtitleTarget) -> Unit,
    onPickChannel: (String) -> Unit,
    onStopSubtitles: () -> Unit,
    isBuffering: Boolean,
    canRetry: Boolean,
    statusMessage: String?,
    onRetry: () -> Unit,
    onPlayerState: (Long, PlayerState) -> PlaybackDecision,
    onSeek: (Long) -> Long,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val tracker = remember(item.id) { WatchHistoryStore(context).markWatched(item.id); PlaybackPositionTracker() }
    val resumeAt = remember(item.id) { ResumeStore(context).loadAll()[item.id]?.positionMs }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (playbackUrl != null) {
            CompositionLocalProvider(PlaybackEnvironmentLocal.local provides tracker) {
                PlayerViews.MiniPlayer(
                    item.copy(uri = playbackUrl, externalStartPositionMs = resumeAt ?: item.externalStartPositionMs),
                    false, repository, onClose = onClose,
                )
            }
        } else {
            Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (playerError != null) Text(playerError, color = Color.White, fontSize = 14.sp)
                else CircularProgressIndicator(color = Accent)
                TextButton(onClick = onClose) { Text("Close") }
            }
        }
        val status = statusMessage ?: notice ?: (outcome as? Failed)?.message
        if (status != null || canRetry) {
            Column(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color(0xB3000000)).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                if (status != null) Text(status, color = Color.White, fontSize = 13.sp)
                if (canRetry) TextButton(onClick = onRetry) { Text("Retry pause and rewind") }
            }
        }
    }
}
