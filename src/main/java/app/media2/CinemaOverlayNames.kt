package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The cinema TV player's overlay content (PlayerOverlayContent, PlayerContentLambda4) calls these
// pieces of its lost screen (CinemaTvPlayerScreenKt); they are written from those two callers and
// the built controls bar (PlaybackPanels.drawControlsOverlay). As in PlayerStateAction and
// ToggleAction2, each press ends by closing the open menu (PlaybackPanels.hideSubtitleMenu with
// the menu's flag and selected row, the values the content names seekTarget and seekGeneration).

/** The error the cinema player's screen holds (PlayerOverlayContent: the controls are disabled while one stands). */
typealias PlayerError = PlaybackException

/**
 * The DASH session the cinema player's skip is given (PlayerContentLambda4's third value of
 * SkipAction, as the phone player's skip, PlayerAction, is given a DashSidecarState).
 */
typealias SessionHelper = DashSidecarState

/**
 * A channel switch the cinema player waits on (CinemaTvPlayerScreenKt.navigate, PlayerRouteAction):
 * the way asked for, -1 for the channel before, 1 for the one after. While one waits the controls
 * show no hints and the skip and go-live presses do nothing.
 */
class PendingAction(val direction: Int)

/**
 * When the live subtitle pipeline's kept media began, as a clock time (the cinema info panel's
 * start): its kept length ([retainedStartMs] to its playable end) back from now.
 */
val PipelineState.startTime: Long get() = System.currentTimeMillis() - (playableEndMs() - retainedStartMs).coerceAtLeast(0L)

/** The pipeline has no media of its own yet, so the player is on the live stream itself. */
fun PipelineState.isLive(): Boolean = mediaUrl == null

/** How far the pipeline's media plays (its playable end). */
val PipelineState.duration: Long get() = playableEndMs()

/** When the live pause buffer began: its buffered length back from now; null while it holds nothing. */
val RayLiveTimeshiftState.startTime: Long? get() = if (bufferedMs > 0L) System.currentTimeMillis() - bufferedMs else null

/**
 * The cinema controls bar's 10 s skip (kind 0 back, 1 forward): unless a channel switch waits, the
 * player ([player]) moves 10 s from its position, never before the start nor past the duration (the
 * live pipeline's playable end while there is one, [segment]); [position] takes the new position
 * and the status shows "−10s" or "+10s". The other values are carried as the screen hands them
 * over; no file shows their use.
 */
@Suppress("UNUSED_PARAMETER")
class SkipAction(
    private val startMs: Long,
    private val player: ExoPlayer,
    private val session: SessionHelper,
    private val focus: SnapshotStateList<Any?>,
    private val segment: PipelineState?,
    private val title: String?,
    private val subtitle: String?,
    private val duration: MutableLongState,
    private val quality: MutableState<Any?>,
    private val castDevice: MutableState<Any?>,
    private val qualityOptions: MutableState<Any?>,
    private val pending: MutableState<PendingAction?>,
    private val status: MutableState<Any?>,
    private val statusShown: MutableIntState,
    private val position: MutableLongState,
    private val skipRequested: MutableState<Any?>,
    private val skipCounter: MutableIntState,
    private val menuVisible: MutableState<Any?>,
    private val menuRow: MutableIntState,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (pending.value == null) {
            val end = segment?.duration ?: player.duration.takeIf { it != C.TIME_UNSET } ?: duration.longValue
            val step = if (kind == 0) -10_000L else 10_000L
            var target = (player.currentPosition + step).coerceAtLeast(0L)
            if (end > 0L) target = target.coerceAtMost(end)
            player.seekTo(target)
            position.longValue = target
            updateState(
                status, statusShown,
                if (kind == 0) TvPlaybackAction(R.drawable.ray_cinema_replay_10, "−10s", 0, null)
                else TvPlaybackAction(R.drawable.ray_cinema_forward_10, "+10s", 1, null),
            )
        }
        PlaybackPanels.hideSubtitleMenu(menuVisible as MutableState<Boolean>, menuRow)
    }
}

/**
 * The timeline's preview position (PlayerScreen.PlayerContent hands it the fraction of the
 * timeline the remote is on): while it is given one the content scrubs ([scrubbing]) and holds the
 * fraction ([position]); null ends the scrub. The preview ([preview]) stays as it is.
 */
@Suppress("UNUSED_PARAMETER")
class PreviewPositionHandler(
    private val scrubbing: MutableState<Any?>,
    private val position: MutableState<Any?>,
    private val preview: MutableState<ThemeConfig>,
    private val menuVisible: MutableState<Any?>,
    private val menuRow: MutableIntState,
) : (Any?) -> Unit {
    override fun invoke(fraction: Any?) {
        scrubbing.value = fraction != null
        position.value = fraction
    }
}

/**
 * R8's merged one-argument state callbacks. Kind 8, the controls' preview change
 * (PlayerContentLambda4): the preview given becomes the shown one ([seekPreview]) and the scrub's
 * ([scrubPreview]); the scrub ends and the menu closes. Kind 29, a channel row's focus change
 * (ChannelsListContent): [target] follows whether the row has the focus.
 */
class StateCallbacks(
    private val target: MutableState<Any?>,
    private val scrubPosition: MutableState<Any?>?,
    private val scrubPreview: MutableState<ThemeConfig>?,
    private val seekPreview: MutableState<ThemeConfig>?,
    private val menuVisible: MutableState<Any?>?,
    private val menuRow: MutableIntState?,
    private val kind: Int,
) : (Any?) -> Unit {
    constructor(focused: MutableState<Any?>, kind: Int) : this(focused, null, null, null, null, null, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            8 -> {
                val preview = value as ThemeConfig
                seekPreview!!.value = preview
                scrubPreview!!.value = preview
                target.value = false
                scrubPosition!!.value = null
                PlaybackPanels.hideSubtitleMenu(menuVisible as MutableState<Boolean>, menuRow!!)
            }
            29 -> target.value = (value as FocusState).isFocused
        }
    }
}

/** The cinema player's screen pieces its overlay content draws (PlayerContentLambda4). */
object PlayerScreen {
    /** The controls' fade (an animated Float state) as a Float. */
    fun floatValue(state: State<Any?>): Float = (state.value as Number).toFloat()

    /**
     * The cinema overlay's content under its controls bar: a tap anywhere on it goes to
     * [onTimelineTap]; at the top the title of [media] ("LIVE" beside it while [isLive]) and the
     * Audio and Subtitles panels' buttons ([onOpenPanel], TvStateAdapter's openPanel). The other
     * values are carried as the overlay hands them over; no file shows their use.
     */
    @Suppress("UNUSED_PARAMETER")
    fun PlayerContent(
        media: MediaItem, chapters: List<Any?>, progress: Float, rangeEnd: Float, isLive: Boolean,
        labels: Map<Any?, Any?>, preview: ThemeConfig, onPreviewPosition: (Any?) -> Unit,
        onOpenPanel: (Any?) -> Unit, onTimelineAction: (Any?) -> Unit, onTimelineChange: (Any?) -> Unit,
        onTimelineTap: () -> Unit, composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_316_930_008)
        val body: @Composable () -> Unit = {
            Box(Modifier.fillMaxSize().clickable { onTimelineTap() }) {
                Row(
                    Modifier.fillMaxWidth().padding(start = 40.dp, top = 30.dp, end = 40.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(media.title, Modifier.weight(1f), color = Color.White, fontSize = 20.sp, maxLines = 1)
                    if (isLive) Text("LIVE", color = Color.White, fontSize = 13.sp)
                    PanelButton("Audio") { onOpenPanel(PlaybackState2.Audio) }
                    PanelButton("Subtitles") { onOpenPanel(PlaybackState2.Subtitles) }
                }
            }
        }
        // Its restart is the first commit's ThemedContentLambda.
        composeRestartable(restart, body, ThemedContentLambda(
            media, chapters, progress, rangeEnd, isLive, labels, preview, onPreviewPosition, onOpenPanel,
            onTimelineAction, onTimelineChange, onTimelineTap, changed,
        ))
    }

    @Composable
    private fun PanelButton(label: String, onClick: () -> Unit) {
        Text(
            label,
            Modifier.background(Color(0x33FFFFFF), RoundedCornerShape(8.dp)).clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = 14.sp,
        )
    }
}

/** The cinema player's info panels (PlayerContentLambda4). */
object InfoPanels {
    /**
     * The playback info at the top of the cinema overlay: since when it plays ([startTime], a
     * clock time; none while null) and how long its first frame took ([info], once rendered).
     * [compact] and the default mask are carried as the overlay hands them over.
     */
    @Suppress("UNUSED_PARAMETER")
    fun PlaybackInfoPanel(
        info: PlaybackInfo, startTime: Long?, compact: Boolean, modifier: Modifier, composer: Composer,
        changed: Int, default: Int,
    ) {
        val restart = composer.startRestartGroup(-1_316_915_000)
        val body: @Composable () -> Unit = {
            Column(modifier.background(Color(0x99000000), RoundedCornerShape(8.dp)).padding(horizontal = 12.dp, vertical = 8.dp)) {
                startTime?.let {
                    Text("Since " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it)), color = Color.White, fontSize = 13.sp)
                }
                if (info.frameRendered) Text("First frame in ${info.elapsedMs} ms", color = Color.White, fontSize = 13.sp)
            }
        }
        composeRestartable(restart, body, { c: Composer, _: Int ->
            PlaybackInfoPanel(info, startTime, compact, modifier, c, changed or 1, default)
        })
    }
}
