package app.media2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import android.app.Activity
import android.content.pm.ActivityInfo
import android.media.MediaDataSource
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.graphics.vector.ImageVector
import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

// The names the player's first-commit pieces use for classes that stand elsewhere under another
// name, and the few small members they call that no file holds.

/** A vector icon of the player's controls and gesture guide (TvPlaybackAction's optional icon). */
typealias GestureIcon = ImageVector

/** The trailing chevron of the gesture guide's info row (InfoCardComposable). */
fun InfoTrailingIcon(): ImageVector = Icons.Filled.ChevronRight

/** DashRepresentationKey prints itself as RayPlayerDashRepresentation; RayPlayerDashPeriod lists them. */
typealias RayPlayerDashRepresentation = DashRepresentationKey

/** The audio choice a DASH representation carries. */
typealias AudioChoice = RayPlayerAudioChoice

/** The player's state as the cinema player's listeners report it to the live subtitle pipeline. */
typealias PlaybackState = PlayerState

/** The pipeline's answer that asks the player to pause until more subtitles arrive. */
typealias CueSnapshot = PauseForSubtitles

/** The live subtitle state's provider recovery (SubtitleState.providerRecovery). */
typealias ChannelRecoveryInfo = RayLiveProviderRecoveryState

/** A line of the cinema player's subtitle transcript (CinemaPlayerListener2's history). */
typealias SubtitleTrack3 = TvTranscriptLine

/** The two track lists the cinema player seeds from the player's current tracks. */
typealias ListController = PhonePlayerTracks

/** Where a media read failed: a source's response headers, the body of its stream, or the audio consumer reading it. */
enum class MediaPhase(val value: String) {
    Headers("headers"),
    Body("body"),
    Consumer("consumer"),
}

/** Why a media read failed, with the message shown and whether a retry may help. */
enum class MediaError(val code: String, val message: String, val retryable: Boolean) {
    ReadFailed("read_failed", "The video source could not be read. Reopen it or try another source.", false),
    Timeout("timeout", "The video source took too long to respond. Reopen it and try again.", true),
    Cancelled("cancelled", "Video audio preparation was cancelled.", false),
    Incomplete("incomplete", "The video source returned incomplete media.", true),
}

/**
 * This read failure as a MediaReadException of [phase] (BodyInputStream's wrap): a timeout, an
 * interrupted read or a stream that ended early keep their reason; one already wrapped stays as it is.
 */
internal fun IOException.throwInvalidInput(phase: MediaPhase): MediaReadException {
    if (this is MediaReadException) return this
    val failure = when (this) {
        is SocketTimeoutException -> MediaError.Timeout
        is InterruptedIOException -> MediaError.Cancelled
        is EOFException -> MediaError.Incomplete
        else -> MediaError.ReadFailed
    }
    return MediaReadException(failure, phase).also { it.initCause(this) }
}

/** Why a content provider's stream could not be read (ContentReadException; its ordinal picks the message). */
enum class ContentReadReason { ReadFailed, Timeout, Closed, Invalid, Busy }

/** When the player's first frame arrived (PlayerListener marks it and restarts the clock). */
class PlaybackInfo {
    @JvmField var frameRendered: Boolean = false
    @JvmField var startMs: Long = 0L
    @JvmField var elapsedMs: Long = 0L
}

/** A DisposableEffect result that has nothing to undo (a player screen without a player). */
class EmptyDisposable(private val kind: Int) : DisposableEffectResult {
    override fun dispose() {}
}

/** The small glyph of the player's subtitle-generation action (PlayerCustomActionContent kind 1): a speech bubble. */
fun DrawScope.drawActionGlyph() {
    val stroke = Stroke(width = size.minDimension * 0.09f)
    drawRoundRect(Color.White, Offset(size.width * 0.1f, size.height * 0.15f), Size(size.width * 0.8f, size.height * 0.55f), CornerRadius(size.minDimension * 0.12f), style = stroke)
    drawLine(Color.White, Offset(size.width * 0.3f, size.height * 0.7f), Offset(size.width * 0.25f, size.height * 0.88f), stroke.width)
}

/**
 * A remote key's seek (PlayerActionHandler): 10 s back ([direction] -1) or forward (1), never
 * before the start and, off a live stream, never past the known duration; the position and
 * duration states take the new values, and with [autoResume] a paused player plays on ([onResume]
 * hears it).
 */
internal fun dispatchPlayerEvent(
    autoResume: Boolean,
    onPause: (Boolean) -> Unit,
    onResume: (Boolean) -> Unit,
    keepPosition: Boolean,
    isLive: Boolean,
    player: ExoPlayer,
    positionState: MutableState<Long>,
    durationState: MutableState<Long>,
    direction: Int,
) {
    val duration = player.duration
    var target = (player.currentPosition + direction * 10_000L).coerceAtLeast(0L)
    if (!isLive && duration > 0L) target = target.coerceAtMost(duration)
    player.seekTo(target)
    if (!keepPosition) positionState.value = target
    if (duration > 0L) durationState.value = duration
    if (autoResume && !player.playWhenReady) {
        player.play()
        onResume(true)
    }
}

/** Resumes a transfer in the caller's scope (SpeedBoostTask kind 1): [block] runs the item on its source, then [callback] hears it. */
class TransferResume(
    private val item: TransferItem,
    private val onMessage: (String) -> Unit,
    private val callback: (Any?) -> Unit,
    private val source: MediaDataSource,
    private val flag: Boolean,
    private val block: suspend (Any?, Any?) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        block(item, source)
        callback(item)
    }
}

/**
 * The player's decoder and format changes, which arrive as analytics events apart from the
 * player's listener: a new audio or video input format, or a decoder set up, runs [onCodecChanged]
 * (the cinema player refreshes its track state there).
 */
class DecoderFormatListener(val player: ExoPlayer, val onCodecChanged: () -> Any?) : AnalyticsListener {
    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        onCodecChanged()
    }

    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        onCodecChanged()
    }

    override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        onCodecChanged()
    }

    override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        onCodecChanged()
    }
}

/** The player's tracks of [type] (a media3 `C.TRACK_TYPE_*`) as the panels list them (PlaybackPanels.collectTrackInfo). */
fun ChannelRenderer.tracksOfType(tracks: Tracks, type: Int): List<TvPlayerTrack> = PlaybackPanels.tracksOf(tracks, type)

/**
 * Copies the player's state into the cinema player's states (CinemaPlayerListener's refresh, the
 * call MediaLoadAction names resolveAudioTrack): position, duration, buffered position, playback
 * state, video size and current cues, and the selected audio track as the subtitle jobs describe it
 * (also returned). The three strings name the item's content, subtitle track and session.
 */
@Suppress("UNUSED_PARAMETER")
fun ChannelRenderer.syncPlayerState(
    player: ExoPlayer,
    item: MediaItem,
    contentId: String?,
    subtitleTrackUrl: String?,
    sessionId: String?,
    positionState: MutableState<Long?>,
    durationState: MutableState<Long?>,
    bufferState: MutableState<Long?>,
    trackState: MutableState<Int?>,
    videoSizeState: MutableState<Any?>,
    cueState: MutableState<Any?>,
    audioState: MutableState<Any?>,
): AudioTrackSelection? {
    positionState.value = player.currentPosition.coerceAtLeast(0L)
    durationState.value = player.duration.takeIf { it > 0L }
    bufferState.value = player.bufferedPosition.coerceAtLeast(0L)
    trackState.value = player.playbackState
    videoSizeState.value = player.videoSize
    cueState.value = player.currentCues.cues
    return SyncUtils.buildTrackInfo(player).also { audioState.value = it }
}

/** What a routed hardware volume key asks of the player (WindowHelpers.observeWindowCommands). */
enum class PlayerWindowCommand { VolumeUp, VolumeDown }

/** An option of a selector row as it reads on screen: its text in the app language. */
@Composable
fun displayLabel(option: String): String = translate(option)

/**
 * The selector row's button (OptionSelectorRow): a TV surface in the given colours with a border
 * of [borderWidth] in [borderColor], telling [onFocusChanged] when it takes or loses the focus.
 */
@Composable
fun SelectorSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    contentColor: Color,
    borderWidth: Dp,
    borderColor: Color,
    onFocusChanged: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) {
    ClickableSurface(
        onClick = onClick,
        modifier = modifier.border(borderWidth, borderColor, shape),
        shape = shape,
        containerColor = containerColor,
        onFocusChange = { onFocusChanged(it.isFocused) },
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            Box(Modifier.align(Alignment.Center)) { content() }
        }
    }
}

/**
 * The TV player's side panels (its tab switch map numbers them): the subtitle and audio tracks, the
 * recent tabs, Ray AI, more options and the transcript. The track lists are reduced panels: they
 * hide with the quicker fade (FadeAnimationCoroutine).
 */
enum class ContentKind {
    Subtitles, Audio, RecentTabs, RayAi, MoreOptions, Transcript;

    fun isReduced(): Boolean = this == Subtitles || this == Audio

    /** A full panel's content fades at its own pace each way (AnimateFloatSuspend); a reduced one's does not. */
    fun isVisible(): Boolean = !isReduced()
}

/** BrightnessEffect's mode 0: the activity gets back the orientation it had before the player (unspecified). */
class ActivityDisposeAction(private val activity: Activity?) : DisposableEffectResult {
    override fun dispose() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

/**
 * The cinema player's state listener as PlayerDisposableEffect2 makes it, with its states as that
 * effect holds them: a CinemaPlayerListener2 (the listener PlayerDisposable removes), its
 * arguments in CinemaPlayerListener2's order.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal fun PlayerStateListener(
    ready: MutableState<*>, loading: MutableState<*>, ticker: androidx.compose.runtime.MutableIntState, player: ExoPlayer,
    item: MediaItem, history: androidx.compose.runtime.snapshots.SnapshotStateList<*>,
    historyList: androidx.compose.runtime.snapshots.SnapshotStateList<*>, session: MutableState<*>, rewind: MutableState<*>,
    playWhenReady: MutableState<*>, buffered: MutableState<*>, duration: MutableState<*>, seekable: MutableState<*>,
    secondJob: MutableState<*>, muted: MutableState<*>, speed: MutableState<*>, repeat: MutableState<*>,
    subtitleOverride: MutableState<*>, selectedAudio: MutableState<*>, selectedText: MutableState<*>,
    buffering: MutableState<*>, errorMessage: MutableState<*>, cues: MutableState<*>,
): CinemaPlayerListener2 = CinemaPlayerListener2(
    ready as MutableState<Boolean>, loading as MutableState<Boolean>, ticker, player, item,
    history as androidx.compose.runtime.snapshots.SnapshotStateList<SubtitleTrack3>,
    historyList as androidx.compose.runtime.snapshots.SnapshotStateList<Any?>,
    session as MutableState<LiveSubtitlePipeline?>, rewind as MutableState<Any?>, playWhenReady as MutableState<Boolean>,
    buffered as MutableState<Any?>, duration as MutableState<Any?>, seekable as MutableState<Any?>, secondJob as MutableState<Any?>,
    muted as MutableState<Any?>, speed as MutableState<Any?>, repeat as MutableState<Any?>, subtitleOverride as MutableState<Any?>,
    selectedAudio as MutableState<Any?>, selectedText as MutableState<Any?>, buffering as MutableState<Any?>,
    errorMessage as MutableState<String?>, cues as MutableState<List<androidx.media3.common.text.Cue>?>,
)

/** The cinema player's track state read again (updateAudioTrack), with the states as PlayerDisposableEffect2 holds them. */
@Suppress("UNCHECKED_CAST")
internal fun refreshTrackState(
    player: ExoPlayer, item: MediaItem, history: androidx.compose.runtime.snapshots.SnapshotStateList<*>,
    historyList: androidx.compose.runtime.snapshots.SnapshotStateList<*>, session: MutableState<*>, rewind: MutableState<*>,
    playWhenReady: MutableState<*>, buffered: MutableState<*>, duration: MutableState<*>, seekable: MutableState<*>,
    secondJob: MutableState<*>, muted: MutableState<*>, speed: MutableState<*>, repeat: MutableState<*>,
    subtitleOverride: MutableState<*>, selectedAudio: MutableState<*>, selectedText: MutableState<*>,
) = updateAudioTrack(
    player, item, history as androidx.compose.runtime.snapshots.SnapshotStateList<TvTranscriptLine>,
    historyList as androidx.compose.runtime.snapshots.SnapshotStateList<Any?>, session as MutableState<LiveSubtitlePipeline?>,
    rewind as MutableState<Any?>, playWhenReady as MutableState<Boolean>, buffered as MutableState<Any?>,
    duration as MutableState<Any?>, seekable as MutableState<Any?>, secondJob as MutableState<Any?>, muted as MutableState<Any?>,
    speed as MutableState<Any?>, repeat as MutableState<Any?>, subtitleOverride as MutableState<Any?>,
    selectedAudio as MutableState<Any?>, selectedText as MutableState<Any?>,
)

/** A decoder or format change (DecoderFormatListener) reads the cinema player's track state again. */
internal class CodecChangeHandler(
    private val player: ExoPlayer, private val item: MediaItem, private val history: androidx.compose.runtime.snapshots.SnapshotStateList<*>,
    private val historyList: androidx.compose.runtime.snapshots.SnapshotStateList<*>, private val session: MutableState<*>,
    private val rewind: MutableState<*>, private val playWhenReady: MutableState<*>, private val buffered: MutableState<*>,
    private val duration: MutableState<*>, private val seekable: MutableState<*>, private val secondJob: MutableState<*>,
    private val muted: MutableState<*>, private val speed: MutableState<*>, private val repeat: MutableState<*>,
    private val subtitleOverride: MutableState<*>, private val selectedAudio: MutableState<*>, private val selectedText: MutableState<*>,
) : () -> Any? {
    override fun invoke(): Any? = refreshTrackState(
        player, item, history, historyList, session, rewind, playWhenReady, buffered, duration, seekable, secondJob,
        muted, speed, repeat, subtitleOverride, selectedAudio, selectedText,
    )
}

/** The position tracker's change callback (its onChanged) as PlayerDisposableEffect2 binds it; PlayerDisposable clears it. */
var PlaybackPositionTracker.playerCallback: (() -> Unit)?
    get() = onChanged
    set(value) { onChanged = value }

/** Bound to a tracker by PlayerDisposableEffect2: a change of the tracker reads [player] into it. */
class ControllerBinding(private val tracker: PlaybackPositionTracker, private val player: ExoPlayer) : () -> Unit {
    override fun invoke() = tracker.updateFromPlayer(player)
}

/** A track row of the player's track lists (TrackSection's, CueCallback's pick). */
typealias CompletionEvent = TvPlayerTrack

/** The language header's fold toggle (TrackSection): actions.FocusAction kind 6. */
typealias FocusAction = actions.FocusAction

/**
 * The focus handler of TrackSection's language header: when the header takes the focus, the
 * selection moves to its [key] (PlaybackPanels.updateSelection, as ListActionHandler's rows do).
 */
class ListenerHolder(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val store: androidx.compose.ui.focus.FocusRequester,
    private val key: String,
    private val cache: Map<*, *>,
    private val selection: MutableState<*>,
    private val status: MutableState<*>,
    private val onLoad: () -> Any?,
    private val onSelect: (Any?) -> Any?,
) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        if ((event as androidx.compose.ui.focus.FocusState).isFocused) {
            PlaybackPanels.updateSelection(scope, store, key, cache, selection, status, { onLoad() }, onSelect)
        }
    }
}

/** The language header of the player's subtitle language list (LazyCatalogContent names TrackSection so). */
typealias LocaleFilterItem = TrackSection

/** A panel of the TV player's panel stack (TvStateAdapter modes 0 and 1): the overlay's panel kinds. */
typealias TvPlayerPanel = PlaybackState2

/** The TV browser's history of the channels chosen in it (TvStateAdapter mode 2), the latest last. */
class RayTvBrowseHistory {
    val channelIds = ArrayList<String>()
}

/**
 * Opens [panel] over the TV player (TvStateAdapter modes 0 and 1): it goes on top of [panels]
 * (Back takes it off again, PlaybackPanels.handleKeyEvent) with its first row selected.
 */
@Suppress("UNUSED_PARAMETER")
internal fun openPanel(
    panels: ArrayDeque<TvPlayerPanel>,
    genreState: MutableState<Any?>,
    localeState: MutableState<Any?>,
    panelState: MutableState<Any?>,
    historyState: MutableState<Any?>,
    selected: androidx.compose.runtime.MutableIntState,
    panel: TvPlayerPanel,
) {
    panels.addLast(panel)
    selected.intValue = 0
}

/**
 * The TV browser's choice of a channel (TvStateAdapter mode 2): [history] records [channelId],
 * which becomes the selection ([selectedState]).
 */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun AuthHelpers.selectGenre(
    history: RayTvBrowseHistory,
    genreState: MutableState<Any?>,
    localeState: MutableState<Any?>,
    panelState: MutableState<Any?>,
    historyState: MutableState<Any?>,
    selectedState: MutableState<Any?>,
    channelId: String,
) {
    history.channelIds.add(channelId)
    selectedState.value = channelId
}

/** The phone player sheet's repeat choice (SettingsSelectionAction ids 5 and 6, PhonePlayerControls' toggles). */
enum class RepeatMode { All, One }

/** A round toggle of the phone player sheet (PhonePlayerControls' repeat toggles): [icon], described by [description], marked while [checked]; a press runs [onClick]. */
@Composable
fun ToggleIconButton(icon: androidx.compose.ui.graphics.vector.ImageVector, description: String, checked: Boolean, onClick: () -> Any?) {
    androidx.compose.material3.IconToggleButton(checked = checked, onCheckedChange = { onClick() }) {
        androidx.compose.material3.Icon(icon, description, tint = if (checked) LocalContentColor.current else LocalContentColor.current.copy(alpha = 0.5f))
    }
}

/** The phone player sheet's search row (PhonePlayerControls): the app's search field with [placeholder]. */
@Composable
fun SearchField(query: String, placeholder: String, onQueryChange: (String) -> Unit) =
    SearchField(Modifier.fillMaxWidth(), query, placeholder, onQueryChange)

/** The tracker PlayerDisposableEffect hands its player's reading to (PlayerReleaseEffect's savedState). */
typealias CancellableTask = PlaybackPositionTracker

/** What runs when the tracker's player changes (PlayerReleaseAction: the player's reading). */
var PlaybackPositionTracker.releaseAction: Function0<*>?
    get() = onChanged
    set(value) { onChanged = value?.let { action -> { action(); Unit } } }

/** The player the holder shows now. */
val PlayerHolder.currentPlayer: androidx.media3.exoplayer.ExoPlayer? get() = player

/** The position the item is asked to start from (an external app's link gives one). */
val MediaItem.startPositionMs: Long? get() = externalStartPositionMs

/** Every saved resume position by item id. */
fun ResumeStore.savedProgress(): Map<String, ProgressInfo> = loadAll()

/**
 * PlayerPointerInputHandler's single tap (its kind 0 passes kind 6, its other kind DragCallback
 * kind 27): the player's controls, held in [state], are shown or hidden.
 */
class PointerTapCallback(private val state: MutableState<Any?>, private val kind: Int) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        state.value = state.value != true
    }
}

/**
 * R8's merged one-argument callback, with the kind PlayerPointerInputHandler's other kind makes
 * (27: the same single tap) and SubtitleListContent2's (11-13); the out file DispatchLambda3 names
 * others. Kind 11 sets the state the panel is handed beside it (the header's state and its change);
 * kinds 12 and 13, handed to every panel, set the list's other state (a reading from shape: each
 * holds one state and takes one value).
 */
class DragCallback(private val target: Any?, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            11, 12, 13 -> (target as MutableState<Any?>).value = value
            27 -> {
                val state = target as MutableState<Any?>
                state.value = state.value != true
            }
        }
    }
}

/** detectTapGestures with the library's own press and long-press defaults (javac can't call its `$default`). */
suspend fun androidx.compose.ui.input.pointer.PointerInputScope.detectDoubleAndSingleTaps(
    onDoubleTap: (Offset) -> Unit, onTap: (Offset) -> Unit,
) = detectTapGestures(onDoubleTap = onDoubleTap, onTap = onTap)

/**
 * The scrub preview the cinema player's controls are given (PlayerContentLambda4's SeekPreview,
 * ScreenContentLambda7's ThemeConfig); no file reads a member of it.
 */
class ThemeConfig
