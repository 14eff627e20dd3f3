/*
 * Graphics-layer block that sets alpha to 0.8 when disabled is false and to 1.0 when it is true.
 */
package app.ui.shape

import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.jvm.internal.Lambda

class DisabledAlphaLambda(@JvmField val disabled: Boolean) : Lambda<Unit>(1), (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = if (!disabled) 0.8f else 1.0f
    }
}
