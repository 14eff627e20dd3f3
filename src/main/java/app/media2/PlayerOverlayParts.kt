package app.media2

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.OverlayWhite

/** The television player overlay's controls, each with its own focus requester. */
enum class PlaybackState2 {
    Record, RayAi, Transcript, Aspect, PlayPause, Rewind, Forward, Mute, Volume, GoLive, Previous, Next,
    Audio, Subtitles, Settings,
    /** The channel browser's grid (ChannelBrowserScreen registers it with its focus registry). */
    ChannelList,
}

/** The player's volume as the overlay shows it: a level of 0 to 100, and whether it is muted. */
data class VolumeState(val level: Int, val muted: Boolean)

/** The overlay's easing for the volume bar. */
val OverlayEasing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

/** A position or offset as h:mm:ss, or m:ss under an hour (a negative one as 0:00). */
fun formatPlaybackTime(ms: Long): String {
    val seconds = ms.coerceAtLeast(0) / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/** The caption above the bar on one line: its first line, trimmed. */
fun displayCaption(caption: String): String = caption.lineSequence().first().trim()

/** Chapter starts on the time bar (fractions of 0 to 1, or Numbers of milliseconds past 1); none when live. */
fun DrawScope.drawChapterMarkers(chapters: List<Any>, isLive: Boolean, progress: Float) {
    if (isLive) return
    for (chapter in chapters) {
        val fraction = (chapter as? Number)?.toFloat() ?: continue
        if (fraction <= 0f || fraction >= 1f) continue
        val x = size.width * fraction
        val passed = fraction <= progress
        drawLine(
            if (passed) Color(0xFF0B0B0C) else Color.White,
            Offset(x, 0f),
            Offset(x, size.height),
            strokeWidth = 2.dp.toPx(),
        )
    }
}

/** A round overlay button: a focused one shows a white ring and grows by [scale]. */
@Composable
fun OverlayIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = CircleShape,
    containerColor: Color = OverlayWhite.copy(alpha = 0.12f),
    scale: Float = 1f,
    content: @Composable BoxScope.() -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        modifier
            .height(27.dp)
            .scale(if (focused) scale else 1f)
            .background(containerColor, shape)
            .border(if (focused) 2.dp else 0.dp, if (focused) Color.White else Color.Transparent, shape)
            .clickable(interactionSource = interaction, indication = null, enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

/**
 * A control of the overlay's bar: its icon ([icon] before [iconRes]), described by [label]; the
 * first commit's PlaybackPanels.drawIconButton draws it ([onFocus] hears it take the focus).
 */
@Composable
fun ControlButton(
    iconRes: Int,
    label: String,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    icon: ImageVector? = null,
    iconSize: Dp = 17.dp,
    iconHeight: Dp = iconSize,
    enabled: Boolean = true,
    onFocus: () -> Unit = {},
    onClick: () -> Unit,
) {
    PlaybackPanels.drawIconButton(
        iconRes, label, iconSize.value, iconHeight.value, enabled, modifier.onFocusChanged { if (it.isFocused) onFocus() },
        focusRequester, icon, onClick, null, currentComposer, 0, 0,
    )
}

/** An icon button of the overlay's top row: its compiled form is PlaybackPanels.drawFocusableButton. */
@Composable
fun ComposeStatusInvoker(iconRes: Int, label: String, modifier: Modifier, onFocus: () -> Unit, onClick: () -> Unit) {
    PlaybackPanels.drawFocusableButton(iconRes, label, modifier, onFocus, onClick, currentComposer, 0)
}

/**
 * The record button's mark: the first commit's ActionButtonContent variant 20, the record icon,
 * white while recording (on the red button) and red otherwise, described "Stop recording" or "Record channel".
 */
@Composable
fun RecordIndicator(recording: Boolean) {
    ActionButtonContent(recording, 20)(Unit, currentComposer, 0)
}

/** The volume button's bar, filled to [level] (0 to 1); a speaker mark while the slider is hidden. */
@Composable
fun VolumeIndicator(showSlider: Boolean, level: Float) {
    Box(Modifier.width(if (showSlider) 36.dp else 20.dp).height(4.dp).background(OverlayWhite.copy(alpha = 0.3f), CircleShape)) {
        Box(Modifier.fillMaxWidth(level.coerceIn(0f, 1f)).fillMaxHeight().background(OverlayWhite, CircleShape))
    }
}

/** The live button's label: "LIVE" at the live edge, "Go live" behind it. */
@Composable
fun LiveIndicator(atLiveEdge: Boolean) {
    Text(if (atLiveEdge) "LIVE" else "Go live", color = OverlayWhite, fontSize = 9.sp, modifier = Modifier.padding(horizontal = 2.dp))
}
