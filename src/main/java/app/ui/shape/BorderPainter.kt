/*
 * Draw node that paints its content and then strokes a border outline over it, taking brush, width
 * and inset from the Border held in color. The outline and the stroke are built on the first draw
 * and kept in the two cache fields, so later frames rebuild them only when their inputs change.
 */
package app.ui.shape

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.node.DrawModifierNode
import androidx.tv.material3.Border
import app.ui.tokens.ShapeTokens

class BorderPainter : Modifier.Node(), DrawModifierNode {
    lateinit var shape: Shape
    lateinit var color: Border

    @JvmField var outlineCache: RequestCallback? = null
    @JvmField var strokeCache: StroMetrics? = null

    override fun ContentDrawScope.draw() {
        // Content goes first so the border stroke sits on top of it.
        drawContent()

        val border = color
        val stroke = border.border
        val width = stroke.width
        // The placeholder border shape means "use the node's own shape".
        val tint = if (border.shape == ShapeTokens.HIDDEN) shape else color.shape

        if (outlineCache == null) {
            outlineCache = RequestCallback(tint, size, layoutDirection, this)
        }
        if (strokeCache == null) {
            val px = width.toPx()
            val holder = StroMetrics()
            holder.width = px
            strokeCache = holder
        }

        // Negated so a positive inset pushes the stroke outward: 2.dp at density 2 gives
        // inset(-4f), drawing 4 px outside each edge.
        val insetPx = -color.inset.toPx()
        inset(insetPx) {
            val cache = outlineCache!!
            val outline = cache.getCachedOutline(tint, size, layoutDirection, this)

            val strokeHolder = strokeCache!!
            val widthPx = width.toPx()
            // A new Stroke is made only on first use or when the pixel width changes, for example
            // after a density change.
            if (strokeHolder.value == null || strokeHolder.width != widthPx) {
                strokeHolder.width = widthPx
                strokeHolder.value = Stroke(width = widthPx, cap = StrokeCap.Round)
            }
            val strokeStyle = strokeHolder.value!!

            drawOutline(outline, stroke.brush, alpha = 1f, style = strokeStyle)
        }
    }
}
