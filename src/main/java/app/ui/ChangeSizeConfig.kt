/*
 * Holds the alignment, size mapping and spec of a size change. Equality covers those three values,
 * and a fixed clip flag appears in the hash and the text form.
 */
package app.ui

import androidx.compose.ui.Alignment
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.unit.IntSize

// Parameters of a size change animation; clipping is always enabled.
class ChangeSizeConfig(
    @JvmField val alignment: Alignment,
    @JvmField val size: Function1<IntSize, IntSize>,
    @JvmField val animationSpec: FiniteAnimationSpec<IntSize>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ChangeSizeConfig) {
            // The size function is compared with its own equals, so configs built from separate
            // function instances can compare unequal.
            if (alignment == other.alignment && size == other.size && animationSpec == other.animationSpec) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = alignment.hashCode()
        result = result * 31 + size.hashCode()
        result = result * 31 + animationSpec.hashCode()
        // The constant true hash stands for the fixed clip flag, so configs that are equal also
        // hash equal.
        return result * 31 + true.hashCode()
    }

    override fun toString(): String =
        "ChangeSize(alignment=$alignment, size=$size, animationSpec=$animationSpec, clip=true)"
}
