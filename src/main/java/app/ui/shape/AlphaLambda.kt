/*
 * Graphics-layer block that applies alpha and clips to the Shape held in color; offscreen
 * compositing makes the alpha act on the whole layer at once.
 */
package app.ui.shape

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import kotlin.jvm.internal.Lambda

class AlphaLambda(
    @JvmField val color: Shape,
    @JvmField val alpha: Float,
) : Lambda<Unit>(1), (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = alpha
        scope.shape = color
        scope.clip = true
        scope.compositingStrategy = CompositingStrategy.Offscreen
    }
}
