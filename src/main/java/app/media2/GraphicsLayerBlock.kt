package app.media2

import app.layout.LayoutHelper

class GraphicsLayerBlock(
    val scaleState: g1.b_2,
    val mode: Int,
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                graphicsLayer(o as k3.m0_2)
            }
            else -> {
                expandedPanelOffset(o as k3.m0_2)
            }
        }
        return Unit
    }

    private fun graphicsLayer(it: k3.m0_2) {
        it.a((scaleState.d() as Number).toFloat())
        // Maps the fraction 0..1 onto a scale of 0.88..1.0, so 0.5 gives 0.94.
        it.f((scaleState.d() as Number).toFloat() * 0.12f + 0.88f)
        it.g(it.V)
    }

    private fun expandedPanelOffset(it: k3.m0_2) {
        val fraction = (scaleState.d() as Number).toFloat()
        val visible = LayoutHelper.visibleExtent(it, fraction)
        val total = LayoutHelper.totalExtent(it, fraction)
        // A zero total extent would divide by zero, so it is treated as fully visible (1.0).
        it.g(if (total == 0.0f) 1.0f else visible / total)
        it.k(LayoutHelper.origin)
    }
}
