package k1

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.channels.SendChannel

// Foundation's drag gesture internals under R8's names, as SuspendTask2 kind 7 (the drag node's
// pointer input block) calls them. Plain stand-ins: the library runs its own.

/** The drag gesture node: its orientation lock and its drag event channel. */
abstract class i0_2 {
    abstract val k0: Any?
    abstract val o0: SendChannel<Any?>?
}

/** A drag callback of the node. */
typealias d0_2 = (Any?) -> Unit

/** The drag events: a = cancelled. */
object m_2 {
    @JvmField val a: Any = m_2
}

/** The drag detection's block (start, its flag, orientation, drag, slop check, end, cancel). */
class x_2(
    @Suppress("UNUSED_PARAMETER") onDragStart: d0_2,
    @Suppress("UNUSED_PARAMETER") started: Any?,
    @Suppress("UNUSED_PARAMETER") orientation: Any?,
    @Suppress("UNUSED_PARAMETER") onDrag: Any?,
    @Suppress("UNUSED_PARAMETER") awaitSlop: Any?,
    @Suppress("UNUSED_PARAMETER") onDragEnd: d0_2,
    @Suppress("UNUSED_PARAMETER") onCancel: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
)

/** The drag detection over the pointer scope. */
object l2 {
    @Suppress("UNUSED_PARAMETER")
    suspend fun f(scope: PointerInputScope, block: x_2): Any? = Unit
}
