package app.ui.shape

import androidx.compose.ui.graphics.drawscope.Stroke

/** BorderPainter's stroke cache: the stroke last built and the pixel width it was built for. */
class StroMetrics {
    @JvmField var width: Float = 0f
    @JvmField var value: Stroke? = null
}
