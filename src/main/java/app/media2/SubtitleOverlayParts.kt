@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.media3.common.text.Cue
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import kotlinx.coroutines.CoroutineScope

// Pieces of the cinema TV player's BoxWithConstraints content (SubtitleOverlay.kt) that no file
// holds, written from its calls. Its controls are PlayerOverlayContent (the same 90 values one
// for one), whose types name its own: the timeshift state, the playback info, the language store
// and the subtitle cache.

/** The panel a control of the cinema overlay opens, as the overlay's panels are named (TvPlayerPanel). */
typealias PlayerPanel = PlaybackState2

// Reading: a focused control is active when it opens a side panel (as PlayerScreens opens them),
// so the panel tints show while such a control has the focus.
fun PlaybackState2.isActive(): Boolean = this in listOf(
    PlaybackState2.RayAi, PlaybackState2.Transcript, PlaybackState2.Audio, PlaybackState2.Subtitles,
    PlaybackState2.Settings, PlaybackState2.ChannelList,
)

/** The overlay's subtitle job (its "Preparing subtitles" while Processing): a subtitle download's standing. */
// Reading: the job's entries are the download's cues (RemoteSubtitleCue, the overlay's SubtitleEntry).
val DownloadProgress.entries: List<RemoteSubtitleCue> get() = cues

/** Whether the live subtitle pipeline waits for the network ("Waiting for connection"). */
class PipelineConnection(val waiting: Boolean)

// Reading: the pipeline waits for the connection while it prepares with uploads queued and none
// moving.
val PipelineState.connection: PipelineConnection?
    get() = if (isPreparing()) PipelineConnection(uploadQueueDepth > 0 && uploadBytesPerSecond == 0L) else null

/** The fades of the overlay's frame and controls (tween 180 ms). */
// Reading: tween's own default curve.
val FadeEasing: Easing = FastOutSlowInEasing

/** The two panel tints ([tintA] behind, [tintB] over) and whether a focused control's panel is active. */
class PanelTints(
    val tintA: Animatable<Color, AnimationVector4D>,
    val tintB: Animatable<Color, AnimationVector4D>,
    val active: Boolean,
)

val LocalPanelTints = staticCompositionLocalOf<PanelTints?> { null }

/** Opens a panel (PanelSelectionHandler); none provided means no panel opens. */
val LocalPanelSelector = staticCompositionLocalOf<Function<*>?> { null }

/** Whether a panel is open over the player. */
val LocalPanelOpen = staticCompositionLocalOf { false }

/** Follows a volume change (SettingsChangeHandler); none provided means none. */
val LocalSettingsHandler = staticCompositionLocalOf<Function<*>?> { null }

/** Where the hardware volume keys go while the player shows. */
val LocalVolumeRouting = staticCompositionLocalOf { VolumeRouting() }

/**
 * The view factories of the overlay's AndroidViews; kind 26 makes the cue view (a media3
 * SubtitleView) that SubtitleViewUpdater fills.
 */
class ViewFactories(val kind: Int) : (Context) -> View {
    override fun invoke(context: Context): View = SubtitleView(context)
}

/**
 * Puts [cues] on the overlay's SubtitleView in the chosen style: [subtitleSize] in sp, the text
 * colour ([subtitleColor], a SubtitleColor), a black box behind the text ([subtitleBackground]) and
 * an outline ([subtitleOutline]); lifted above the controls while they show.
 */
class SubtitleViewUpdater(
    val showControls: Boolean,
    val cues: Iterable<*>,
    val subtitleSize: MutableIntState,
    val overlayVisible: MutableState<Any?>,
    val subtitleColor: MutableState<Any?>,
    val subtitleBackground: MutableState<Any?>,
    val subtitleOutline: MutableState<Any?>,
    val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val subtitles = view as SubtitleView
        subtitles.setCues(cues.map { it as Cue })
        subtitles.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize.intValue.toFloat())
        // Reading: the colour is the phone sheet's SubtitleColor (Custom resolves to its default hue).
        val color = (subtitleColor.value as? SubtitleColor)?.resolve(0f, 1f, 1f) ?: Color.White
        val background = subtitleBackground.value == true
        val outline = subtitleOutline.value == true
        subtitles.setStyle(
            CaptionStyleCompat(
                color.toArgb(), if (background) android.graphics.Color.argb(0xB3, 0, 0, 0) else android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT,
                if (outline) CaptionStyleCompat.EDGE_TYPE_OUTLINE else CaptionStyleCompat.EDGE_TYPE_NONE,
                android.graphics.Color.BLACK, null,
            ),
        )
        // Reading: the controls cover the bottom of the video while they show, so the cues move up.
        subtitles.setBottomPaddingFraction(if (showControls || overlayVisible.value == true) 0.25f else SubtitleView.DEFAULT_BOTTOM_PADDING_FRACTION)
    }
}

/**
 * The frame over the video while the controls show: a shade at the video's place and size
 * ([offsetX], [offsetY], [videoWidth] by [videoHeight]) that darkens its bottom, under the controls.
 */
class VideoFrameOverlay(
    val offsetX: Float,
    val offsetY: Float,
    val videoWidth: Float,
    val videoHeight: Float,
    val animationProgress: State<Any?>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        ComposerCalls.run(composer) {
            // Reading: the corners follow the video's (6 once it has shrunk into the layout).
            val corner = if (getScale(animationProgress) > 0f) 6f else 0f
            Box(
                Modifier.offset(offsetX.dp, offsetY.dp).size(videoWidth.dp, videoHeight.dp).clip(RoundedCornerShape(corner.dp))
                    .background(Brush.verticalGradient(0.5f to Color.Transparent, 1f to Color(0xCC000000))),
            )
        }
    }
}

/**
 * Opens [panel] over the player (the overlay's panel selector): it goes on top of [controls] (the
 * panels opened, most recent last) and becomes [activePanel]. While the player's error shows
 * ([errorState], PlayerOverlayContent's: the controls take no focus then) no panel opens.
 */
class PanelSelectionHandler(
    val controls: ArrayDeque<Any?>,
    val activePanel: MutableState<Any?>,
    val errorState: MutableState<Any?>,
) : (PlayerPanel?) -> Unit {
    override fun invoke(panel: PlayerPanel?) {
        // Reading: null closes the open panel, back to the one opened before it.
        if (panel == null) {
            controls.removeLastOrNull()
            activePanel.value = controls.lastOrNull()
            return
        }
        if (errorState.value != null) return
        controls.remove(panel)
        controls.addLast(panel)
        activePanel.value = panel
    }
}

/**
 * After a volume change the player follows [controller] (PlayerScreens.refreshPlayer, syncVolume's
 * twelve values): the call's two flags are whether the change was applied and whether the
 * indicator shows.
 */
class SettingsChangeHandler(
    val controller: VolumeController,
    val player: ExoPlayer,
    val preferences: SharedPreferences,
    val muted: MutableState<Boolean>,
    val showOverlay: MutableState<Any?>,
    val volumeState: MutableState<PercentLevel>,
    val overlayState: MutableState<Any?>,
    val overlayDismissed: MutableIntState,
    val lastCommand: MutableState<Any?>,
    val volumeCallback: MutableIntState,
    val kind: Int,
) : (Boolean, Boolean) -> Unit {
    override fun invoke(applied: Boolean, indicator: Boolean) {
        PlayerScreens.refreshPlayer(
            controller, player, preferences, muted, showOverlay, volumeState, overlayState,
            overlayDismissed, lastCommand, volumeCallback, applied, indicator,
        )
    }
}

/**
 * The cinema player's panels over its video and controls (SubtitleOverlay's last child, under the
 * tints, panel selector and volume handler it provides): the panel open in [activePanel] at the
 * screen's end. Back or a pick closes it through the panel selector.
 */
// Reading: the panels are the overlay's audio, subtitle and speed panels (TvPlayerPanel); the
// other values are carried for the panels' rows and not read here.
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
class PlayerPanelsContent(
    val item: MediaItem,
    val stateHolderAp: MutableState<Any?>,
    val itemScope: SnapshotStateList<Any?>,
    val movingTrackList: ArrayList<*>,
    val api: SubtitleRepository2,
    val player: ExoPlayer,
    val panelState: RequestIdentity,
    val stateHolderJ: MutableState<Any?>,
    val sessionHelper: () -> Unit,
    val stateHolderM: MutableState<PendingAction?>,
    val stateHolderN: MutableState<Any?>,
    val stateHolderF: MutableState<Any?>,
    val stateHolderG: MutableState<Any?>,
    val stateHolderO: MutableState<Any?>,
    val stateHolderP: MutableState<Any?>,
    val stateHolderQ: MutableState<Any?>,
    val stateHolderR: MutableState<Any?>,
    val stateHolderS: MutableState<Any?>,
    val stateHolderK: MutableState<Any?>,
    val stateHolderT: MutableState<Any?>,
    val itemList: SnapshotStateList<Any?>,
    val stateHolderD: MutableState<Any?>,
    val stateHolderV: MutableState<Any?>,
    val stateHolderW: MutableState<Any?>,
    val stateHolderH: MutableState<Any?>,
    val overlayController: ContentLanguageStore,
    val stateHolderY: MutableState<Any?>,
    val stateHolderZ: MutableState<Any?>,
    val stateHolderAa: MutableState<Any?>,
    val controlsState: ArrayDeque<Any?>,
    val stateHolderL: MutableState<Any?>,
    val stateHolderE: MutableState<Any?>,
    val serviceLocator: TimeshiftState?,
    val stateHolderB: MutableState<Any?>,
    val intStateHolder: MutableIntState,
    val coroutineScope: CoroutineScope,
    val context: Context,
    val stateHolderAd: MutableState<Any?>,
    val fetchedSubtitleEntries: MutableState<Any?>,
    val stateHolderAe: MutableState<Any?>,
    val mediaActions: SubtitleCache,
    val stateHolderBa: MutableState<Any?>,
    val stateHolderBb: MutableState<Any?>,
    val progressTracker: ChannelRecordingCoroutine,
    val trackCache: Map<*, *>,
    val trackList: List<*>,
    val trackList2: List<*>,
    val onItemAction: (Any?) -> Unit,
    val pipelineState: PipelineState?,
    val renderSettings: Boolean,
    val payload: ClosedRange<*>,
    val preferences: SharedPreferences,
    val rowIndex: MutableIntState,
    val stateHolderAo: MutableState<Any?>,
    val onLabel3: () -> Unit,
    val volumeController: VolumeController,
    val stateHolderA: MutableState<PercentLevel>,
    val selectionState: MutableState<Any?>,
    val stateHolderAi: MutableState<ThemeConfig>,
    val stateHolderAh: MutableState<ThemeConfig>,
    val stateHolderAl: MutableState<Boolean>,
    val overlayVisible: MutableState<Any?>,
    val intStateHolder2: MutableIntState,
    val focusedPanel: MutableState<Any?>,
    val stateHolderAk: MutableState<Boolean>,
    val activePanel: MutableState<Any?>,
    val stateHolderAj: MutableState<Any?>,
    val subtitleLineMode: MutableState<Any?>,
    val columnIndex: MutableIntState,
    val playbackPosition: MutableLongState,
    val seekPosition: MutableLongState,
    val subtitleSize: MutableIntState,
    val subtitleBackground: MutableState<Any?>,
    val subtitleOutline: MutableState<Any?>,
    val subtitleFormatMode: MutableState<Any?>,
    val subtitleColor: MutableState<Any?>,
    val subtitleFormatOption: MutableState<Any?>,) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        ComposerCalls.run(composer) {
            val open = activePanel.value as PlayerPanel?
            if (open == PlaybackState2.Audio || open == PlaybackState2.Subtitles || open == PlaybackState2.Settings) {
                val selector = LocalPanelSelector.current as ((PlayerPanel?) -> Unit)?
                val close = { if (selector != null) selector(null) else activePanel.value = null }
                Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.CenterEnd) {
                    TvPlayerPanel(player, open, onClose = close)
                }
            }
        }
    }
}
