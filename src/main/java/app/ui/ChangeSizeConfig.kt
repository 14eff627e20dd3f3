package app.ui

import d3.e_2
import g1.y_2
import vi.c_2

// Parameters of a size change animation; clipping is always enabled.
class ChangeSizeConfig(
    @JvmField val alignment: e_2,
    @JvmField val size: c_2,
    @JvmField val animationSpec: y_2
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ChangeSizeConfig) {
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
        // The clip flag is constant, yet it is still mixed into the hash as a fourth field; equals
        // needs no clip check because it is always true.
        return result * 31 + true.hashCode()
    }

    override fun toString(): String =
        "ChangeSize(alignment=$alignment, size=$size, animationSpec=$animationSpec, clip=true)"
}
