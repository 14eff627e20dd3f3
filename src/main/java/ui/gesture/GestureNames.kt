@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.gesture

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInteropFilter
import kotlinx.coroutines.CancellableContinuation

/** Compose's pointer interop filter (Modifier.pointerInteropFilter), whose handler gets the view's touches. */
internal typealias GestureNode = PointerInteropFilter

internal fun GestureNode.handler(): (android.view.MotionEvent) -> Boolean = onTouchEvent

/**
 * A pointer input handler waiting for its next event (as Compose's suspending pointer input keeps
 * its awaiter); CameraInitAction kind 4 fails the wait when the handler's scope ends.
 */
class PendingGesture {
    var signal: CancellableContinuation<PointerEvent>? = null
}

/** Ends the wait with [cause]. */
fun CancellableContinuation<*>.fail(cause: Throwable) {
    cancel(cause)
}
