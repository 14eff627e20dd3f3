@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect

/**
 * Foundation's border draw for a simple round rect (BorderModifierNode.drawRoundRectBorder's
 * onDrawWithContent), made by app.media2.LambdaDispatcher kind 6: the content, then the border: the
 * whole round rect when the stroke fills the area; clipped to outside the inner rect when the
 * corner is narrower than half the stroke; else a stroke inset by half its width.
 */
class SignInAction(
    private val fillArea: Boolean,
    private val brush: Brush,
    private val cornerRadius: Long,
    private val halfStroke: Float,
    private val strokeWidth: Float,
    private val topLeft: Long,
    private val borderSize: Long,
    private val stroke: Stroke,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        val radius = CornerRadius(cornerRadius)
        when {
            fillArea -> scope.drawRoundRect(brush, cornerRadius = radius)
            radius.x < halfStroke -> scope.clipRect(
                strokeWidth, strokeWidth, scope.size.width - strokeWidth, scope.size.height - strokeWidth, ClipOp.Difference,
            ) { drawRoundRect(brush, cornerRadius = radius) }
            else -> scope.drawRoundRect(
                brush, Offset(topLeft), Size(borderSize),
                CornerRadius(maxOf(0f, radius.x - halfStroke), maxOf(0f, radius.y - halfStroke)), style = stroke,
            )
        }
    }
}

/** Foundation's border draw for a rectangle (drawRectBorder's onDrawWithContent): the content, then the rect. */
class LambdaDispatcherDraw(
    private val brush: Brush,
    private val topLeft: Long,
    private val rectSize: Long,
    private val style: DrawStyle,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.drawRect(brush, Offset(topLeft), Size(rectSize), style = style)
    }
}
