@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.ui.input.pointer.util.addPointerInputChange
import java.util.concurrent.CancellationException

/**
 * A one-argument lambda R8 merged from several; [kind] picks the one that runs. Kind 0 runs a
 * Studio queue write (its argument) while queue [first] still belongs to owner [second], the
 * signed-in owner of the store [third]; other parts add their kinds.
 */
class MultiLambda2(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val store = (third as Lazy<*>).value as RayStore
            synchronized(RayStore.LOCK) {
                if (!store.ownsStudioQueue(first as String, second as RayAccountStateOwner)) throw CancellationException("Studio owner ended")
                (arg as () -> Any?).invoke()
            }
        }
        14 -> {
            // Reading: foundation 1.9.4's DragGestureNode drag end (its pointer block's onDragEnd): the
            // up event tracked, the velocity capped at the scope's maximum fling velocity, the
            // tracker reset and DragStopped sent to the node's channel (private: hiddenField).
            val tracker = first as androidx.compose.ui.input.pointer.util.VelocityTracker
            val scope = second as androidx.compose.ui.input.pointer.PointerInputScope
            val up = arg as androidx.compose.ui.input.pointer.PointerInputChange
            tracker.addPointerInputChange(up)
            val max = scope.viewConfiguration.maximumFlingVelocity
            val velocity = tracker.calculateVelocity(androidx.compose.ui.unit.Velocity(max, max))
            tracker.resetTracking()
            val valid = androidx.compose.ui.unit.Velocity(
                if (velocity.x.isNaN()) 0f else velocity.x,
                if (velocity.y.isNaN()) 0f else velocity.y,
            )
            (hiddenField(third as androidx.compose.foundation.gestures.DragGestureNode, "channel")
                as kotlinx.coroutines.channels.SendChannel<Any?>?)
                ?.trySend(androidx.compose.foundation.gestures.DragEvent.DragStopped(valid))
            Unit
        }
        else -> throw IllegalArgumentException("MultiLambda2 kind $kind")
    }
}
