/*
 * Drives a Compose graphics layer from the current value of an Animatable. Mode 0 fades the layer
 * and scales it on both axes, and every other mode squashes it vertically to the ratio of visible
 * to total extent from LayoutHelper, anchored at LayoutHelper.origin.
 */
package app.media2

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.layout.LayoutHelper

class GraphicsLayerBlock(
    val scaleState: Animatable<*, *>,
    val mode: Int,
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                graphicsLayer(o as GraphicsLayerScope)
            }
            else -> {
                expandedPanelOffset(o as GraphicsLayerScope)
            }
        }
        return Unit
    }

    private fun graphicsLayer(it: GraphicsLayerScope) {
        it.alpha = (scaleState.value as Number).toFloat()
        // A value of 0 gives scale 0.88 and a value of 1 gives 1.0, so the layer grows through its
        // last 12 percent while it fades in.
        it.scaleX = (scaleState.value as Number).toFloat() * 0.12f + 0.88f
        it.scaleY = it.scaleX
    }

    private fun expandedPanelOffset(it: GraphicsLayerScope) {
        val fraction = (scaleState.value as Number).toFloat()
        val visible = LayoutHelper.visibleExtent(it, fraction)
        val total = LayoutHelper.totalExtent(it, fraction)
        // A zero total extent would divide by zero, so it falls back to an unscaled layer.
        it.scaleY = if (total == 0.0f) 1.0f else visible / total
        it.transformOrigin = LayoutHelper.origin
    }
}
