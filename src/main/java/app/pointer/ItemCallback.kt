@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pointer

import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import app.media2.hiddenField
import kotlinx.coroutines.channels.SendChannel

/**
 * Two no-argument callbacks of a drag node's pointer block (PointerHandler kind 5), [kind] picks one.
 * Reading: foundation 1.9.4's DragGestureNode block lambdas: kind 0 its onDragCancel (DragCancelled
 * sent to the node's private channel), kind 1 its shouldAwaitTouchSlop (not startDragImmediately).
 */
internal class ItemCallback(private val node: DragGestureNode, private val kind: Int) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            (hiddenField(node, "channel") as SendChannel<DragEvent>?)?.trySend(DragEvent.DragCancelled)
            Unit
        }
        else -> !node.startDragImmediately()
    }
}
