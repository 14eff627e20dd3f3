@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package k1

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.channels.SendChannel

// Foundation's drag gesture internals under R8's names, as SuspendTask2 kind 7 (the drag node's
// pointer input block, DragGestureNode's) calls them.

/** The drag gesture node (foundation's DragGestureNode, as PointerHandler kind 5 hands it): its orientation lock and its drag event channel, both private. */
internal typealias i0_2 = androidx.compose.foundation.gestures.DragGestureNode

internal val i0_2.k0: Any? get() = app.media2.hiddenField(this, "orientationLock")

@Suppress("UNCHECKED_CAST")
internal val i0_2.o0: SendChannel<Any?>? get() = app.media2.hiddenField(this, "channel") as SendChannel<Any?>?

/** A drag callback of the node; reading: both of kind 7's are no-argument (its cancel and its touch-slop check). */
typealias d0_2 = () -> Any?

/** The drag events: a = cancelled (foundation's DragEvent.DragCancelled, the event the node's loop reads). */
object m_2 {
    @JvmField val a: Any = androidx.compose.foundation.gestures.DragEvent.DragCancelled
}

/**
 * The drag detection's block: foundation's DragGestureDetectorKt\$detectDragGestures\$13, whose
 * fields (javap) are, in this order, shouldAwaitTouchSlop, overSlop (a LongRef), orientationLock,
 * onDragStart, onDrag, onDragCancel and onDragEnd.
 */
class x_2(
    val shouldAwaitTouchSlop: d0_2,
    @Suppress("UNUSED_PARAMETER") overSlop: Any?,
    val orientationLock: Any?,
    val onDragStart: Any?,
    val onDrag: Any?,
    val onDragCancel: d0_2,
    val onDragEnd: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
)

/** The drag detection over the pointer scope. */
object l2 {
    /**
     * reading: R8 inlined foundation's detectDragGestures (the 7-argument one DragGestureNode calls)
     * into the node's block, leaving awaitEachGesture(scope, its block); the library's own call runs
     * it here with the block's callbacks (it makes its own overSlop ref and block).
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun f(scope: PointerInputScope, block: x_2): Any? = scope.detectDragGestures(
        block.orientationLock as Orientation?,
        block.onDragStart as (PointerInputChange, PointerInputChange, Offset) -> Unit,
        block.onDragEnd as (PointerInputChange) -> Unit,
        { block.onDragCancel() },
        { block.shouldAwaitTouchSlop() as Boolean },
        block.onDrag as (PointerInputChange, Offset) -> Unit,
    )
}
