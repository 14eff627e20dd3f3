/*
 * Draws a horizontal gauge on a Compose DrawScope: a rounded bar filled with a horizontal gradient
 * of the given colors, then a white ring and a colored thumb at the clamped fraction. It is a
 * function object from Any? to Any?, so the caller passes the DrawScope untyped and gets Unit
 * back.
 */
package app.media2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** Canvas content of a horizontal slider: gradient bar with a round thumb at [fraction]. */
class GaugeCanvasDrawer(
    private val fraction: Float,
    private val values: List<Color>,
    private val color: Color
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val dc = p1 as DrawScope
        val strokePx = dc.run { 8.dp.toPx() }
        val r = dc.run { 12.dp.toPx() }
        // A fraction outside 0..1 pins the thumb to an end, so 1.4 draws the same as 1.
        val clamped = fraction.coerceIn(0f, 1f)
        // Thumb centre stays a full radius away from both ends of the bar
        val thumbX = (dc.size.width - r * 2f) * clamped + r
        val brush = Brush.horizontalGradient(values)
        // Centers the bar vertically in the canvas.
        val topY = (dc.size.height - strokePx) / 2f

        dc.drawRoundRect(
            brush = brush,
            topLeft = Offset(0f, topY),
            size = Size(dc.size.width, strokePx),
            cornerRadius = CornerRadius(strokePx / 2f, strokePx / 2f)
        )
        // The white circle is 3dp larger than the thumb and is drawn first, so the colored circle
        // drawn next leaves a 3dp white ring.
        dc.drawCircle(
            color = Color.White,
            radius = dc.run { 3.dp.toPx() } + r,
            center = Offset(thumbX, dc.size.height / 2f)
        )
        dc.drawCircle(
            color = color,
            radius = r,
            center = Offset(thumbX, dc.size.height / 2f)
        )

        return Unit
    }
}
