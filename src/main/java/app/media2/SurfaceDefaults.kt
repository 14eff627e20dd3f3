package app.media2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Sizes and colours shared by the focusable TV surfaces of SwitchRenderer.kt.

/** Corner radius of a ClickableSurface that is given no shape. */
val SurfaceCornerRadius = 12.dp

/** Corner radius of the icon-and-label chips. */
val ChipCornerRadius = 18.dp

/** Width of the border a focused surface draws. */
val FocusBorderWidth = 2.dp

/** Padding of a panel's edge and of the content inside it; the pull tab sits between the two. */
val OuterPadding = 24.dp
val InnerPadding = 12.dp

/** When a surface last saw key input (uptime milliseconds). */
class FocusClock {
    var timestampMillis: Long = 0L
}

/** Text and icon colour on a surface in the current theme. */
fun contentColor(): Color = SyncUtils.textColor()
