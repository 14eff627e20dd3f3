package app.media2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** Reads pointer positions and the touched area's width for the Java gesture handlers, which can't unpack Compose's value classes. */
object PointerGeometry {
    @JvmStatic
    fun x(position: Any): Float = (position as Offset).x

    @JvmStatic
    fun width(scope: PointerInputScope): Int = scope.size.width
}
