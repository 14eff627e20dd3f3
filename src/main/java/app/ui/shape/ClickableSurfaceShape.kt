/*
 * Immutable value holder for five Surface shapes, one per interaction state, with structural
 * equals, hashCode and toString written out by hand.
 */
package app.ui.shape

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Shape

/**
 * Tells Compose the fields never change after construction, so equal instances let it skip
 * recomposing readers.
 */
@Immutable
class ClickableSurfaceShape(
    val shape: Shape,
    val focusedShape: Shape,
    val pressedShape: Shape,
    val disabledShape: Shape,
    val focusedDisabledShape: Shape,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a base instance
        // even with the same shapes.
        if (other == null || javaClass != other.javaClass) return false

        other as ClickableSurfaceShape

        if (shape != other.shape) return false
        if (focusedShape != other.focusedShape) return false
        if (pressedShape != other.pressedShape) return false
        if (disabledShape != other.disabledShape) return false
        if (focusedDisabledShape != other.focusedDisabledShape) return false

        return true
    }

    override fun hashCode(): Int {
        // A 31-multiplier fold in declaration order over the same fields equals compares, so equal
        // holders always hash alike.
        var result = shape.hashCode()
        result = 31 * result + focusedShape.hashCode()
        result = 31 * result + pressedShape.hashCode()
        result = 31 * result + disabledShape.hashCode()
        result = 31 * result + focusedDisabledShape.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClickableSurfaceShape(shape=$shape, focusedShape=$focusedShape, pressedShape=$pressedShape, " +
            "disabledShape=$disabledShape, focusedDisabledShape=$focusedDisabledShape)"
    }
}
