package app.layout

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import kotlin.math.min

/**
 * The predictive-back scale of a sheet (Material 3's bottom sheet, whose own helpers are private):
 * GraphicsLayerBlock mode 1 keeps the sheet's content at its proportions while the sheet shrinks
 * with the back gesture's [progress] fraction, anchored at the content's top centre ([origin]).
 */
object LayoutHelper {
    /** The sheet's horizontal scale: up to 48dp narrower at full progress. */
    @JvmStatic
    fun visibleExtent(scope: GraphicsLayerScope, progress: Float): Float = scope.run {
        val width = size.width
        if (width.isNaN() || width == 0f) 1f else 1f - lerp(0f, min(48.dp.toPx(), width), progress) / width
    }

    /** The sheet's vertical scale: up to 24dp shorter at full progress. */
    @JvmStatic
    fun totalExtent(scope: GraphicsLayerScope, progress: Float): Float = scope.run {
        val height = size.height
        if (height.isNaN() || height == 0f) 1f else 1f - lerp(0f, min(24.dp.toPx(), height), progress) / height
    }

    val origin: TransformOrigin = TransformOrigin(0.5f, 0f)
}
