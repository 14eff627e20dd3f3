/*
 * Applies one of several modifier-scope callbacks picked by dispatchId, each shaped by the enabled
 * flag: drawing four border segments, dimming a graphics layer, setting focusability, or applying
 * a semantics flag.
 */
package app.media2

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.graphics.GraphicsLayerScope

class UiLambda(private val dispatchId: Int, private val enabled: Boolean) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (dispatchId) {
            0 -> {
                // Stroke scales with the canvas: a 60 by 90 area has minDimension 60, so stroke is
                // 2 and corner is 4.
                val stroke = (value as DrawScope).size.minDimension / 30f
                val corner = stroke * 2f
                // The enabled and disabled branches each draw four segments from different point
                // pairs, and each passes the same scaled stroke and corner.
                if (enabled) {
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        17f,
                        6.75f,
                        17f,
                        12.25f
                    )
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        17f,
                        12.25f,
                        22.5f,
                        12.25f
                    )
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        7.5f,
                        17.75f,
                        13f,
                        17.75f
                    )
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        13f,
                        17.75f,
                        13f,
                        23.25f
                    )
                } else {
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        17f,
                        6.75f,
                        22.5f,
                        6.75f
                    )
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        22.5f,
                        6.75f,
                        22.5f,
                        12.25f
                    )
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        13f,
                        23.25f,
                        7.5f,
                        23.25f
                    )
                    value.drawCornerBorder(
                        stroke,
                        corner,
                        7.5f,
                        23.25f,
                        7.5f,
                        17.75f
                    )
                }
            }
            // Disabled content draws at 0.42 alpha, and ids 1 and 2 behave alike.
            1 -> (value as GraphicsLayerScope).alpha = if (enabled) 1f else 0.42f
            2 -> (value as GraphicsLayerScope).alpha = if (enabled) 1f else 0.42f
            // Id 3 makes canFocus follow enabled, while id 4 can only turn it off and leaves any
            // earlier value when enabled.
            3 -> (value as FocusProperties).canFocus = enabled
            4 -> if (!enabled) (value as FocusProperties).canFocus = false
            else -> applyFlag(value as SemanticsPropertyReceiver, enabled)
        }
    }
}
