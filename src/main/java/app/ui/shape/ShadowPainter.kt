/*
 * Draw node that paints a soft shadow behind its content by filling the outline of color with a
 * transparent paint that carries an Android shadow layer in the Color held in shape, blurred by
 * elevation. The paint and the outline cache are created on the first draw, and the outline is
 * rebuilt only when its inputs change.
 */
package app.ui.shape

import android.graphics.Paint
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.graphics.Paint as GraphicsPaint

class ShadowPainter : Modifier.Node(), DrawModifierNode {
    lateinit var color: Shape

    @JvmField var elevation: Float = 0f
    var shape: Color = Color.Transparent
    @JvmField var span: GraphicsPaint? = null
    @JvmField var style: Paint? = null
    @JvmField var typeface: RequestCallback? = null

    /**
     * The fill is fully transparent so only the shadow layer shows; elevation is the blur radius
     * with no offset, and a radius of 0 removes the layer. Changes to shape or elevation apply
     * only when this runs again.
     */
    fun updatePaint() {
        val targetColor = shape.copy(alpha = 0f).toArgb()
        val shadowColor = shape.toArgb()
        style!!.setColor(targetColor)
        style!!.setShadowLayer(elevation, 0f, 0f, shadowColor)
    }

    override fun ContentDrawScope.draw() {
        val targetCanvas = drawContext.canvas
        if (span == null) {
            val holder = GraphicsPaint()
            // style is the framework Paint behind span, so the changes made by updatePaint show in
            // what span draws.
            style = holder.asFrameworkPaint()
            updatePaint()
            span = holder
        }
        if (typeface == null) {
            typeface = RequestCallback(color, size, layoutDirection, this)
        }
        val cache = typeface!!
        val outline = cache.getCachedOutline(color, size, layoutDirection, this)
        when (outline) {
            is Outline.Rectangle -> {
                val bounds = outline.rect
                val spanPaint = span!!
                targetCanvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, spanPaint)
            }
            is Outline.Rounded -> {
                // Only the top-left radius is read and the rectangle spans the full size, so all
                // four corners use that radius.
                val cornerXY = outline.roundRect.topLeftCornerRadius
                val rx = cornerXY.x
                val ry = cornerXY.y
                val width = size.width
                val height = size.height
                val spanPaint = span!!
                targetCanvas.drawRoundRect(0f, 0f, width, height, rx, ry, spanPaint)
            }
            is Outline.Generic -> {
                val path = outline.path
                val spanPaint = span!!
                targetCanvas.drawPath(path, spanPaint)
            }
        }
        // Content is drawn last so it sits over the shadow.
        drawContent()
    }
}
