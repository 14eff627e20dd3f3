package app.ui.tokens

import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.graphics.Shape

/** TV Material's shape tokens that BorderPainter reads. */
object ShapeTokens {
    /** The placeholder border shape: a border with it takes the surface's own shape. */
    @JvmField
    val HIDDEN: Shape = GenericShape { _, _ -> }
}
