/*
 * Runs one of several pointer-input routines inside a PointerInputScope, chosen by kind, with
 * target cast to the type that routine expects. Most kinds wrap the target in a handler object and
 * pass it to awaitEachGesture or coroutineScope. A target of the wrong type for its kind fails
 * with ClassCastException when pointer input starts.
 */
package app.callbacks2

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.lifecycle.p0_2

import app.clicks.OnItemClick
import app.gesturenode.GestureNode
import app.gesturenode.GestureTask
import app.gestures.OnEvent
import app.gestures.PressLambda
import app.gestures.ReferenceHolder
import app.gestures.TextLayoutHolder
import app.gestures.ThemeColors
import app.media2.ActionCallbackWrapper
import app.media2.DispatchFunction22
import app.media2.DispatchFunction4
import app.media2.GestureTarget
import app.media2.MultiLambda2
import app.media2.SuspendTask2
import app.pointer.ItemCallback
import app.pointer.TapGestureDetector
import k1.i0_2
import app.scroll.ScrollController
import app.scrolling.ScrollTargetNode
import app.ui.callbacks.StateReader

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

class PointerHandler(val kind: Int, val target : Any?) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        when(kind){
            0 -> {
                val d1 = ReceiverFunction(0, target as SourceType)
                awaitEachGesture(OnItemClick(d1, null, 0))
            }

            1 -> {
                awaitEachGesture(GestureTask(target as GestureNode, null, 0))
            }

            2 -> {
                awaitEachGesture(ReferenceHolder(target as TextLayoutHolder, null, 0))
            }

            3 -> {
                val x = target as ThemeColors
                // v1 exists only when enabled is true and secondaryAction is non-null; otherwise
                // null is passed in its place.
                val v1 = x.enabled.takeIf { it }?.takeIf { x.secondaryAction != null }?.let { OnEvent(x, 0) }
                val w1 = PressLambda(x, null)
                val v3 = OnEvent(x, 1)
                val noPress = TapGestureDetector.NO_PRESS
                coroutineScope(p0_2(this, w1, v1, null, v3, null, 26))
            }

            4 -> {
                val b = OnItemClick(target as (Any?) -> Any?, null, 1)
                // Unlike kinds 0 to 2 and 6, this runs a single awaitPointerEventScope block
                // instead of restarting for each gesture.
                awaitPointerEventScope(b)
            }

            5 -> {
                // The same VelocityTracker instance is handed to n9, u and s1.
                val a = VelocityTracker()
                val x = Ref.LongRef()
                val i0 = target as i0_2
                // The starting root position is held in a LongRef so that s1 receives the same
                // reference rather than a copy of the value.
                x.element = StateReader.requireCoordinates(i0).toRootPosition(0L)

                val n9 = DispatchFunction4(1, i0, a)
                val u = MultiLambda2(14, a, this, i0)
                val d0 = ItemCallback(i0, 0)
                val d01 = ItemCallback(i0, 1)
                val s1 = DispatchFunction22(23, i0, x, a)
                coroutineScope(SuspendTask2(this, i0, n9, u, d0, d01, s1, null))
            }

            6 -> {
                awaitEachGesture(ReferenceHolder(target as GestureTarget, null, 1))
            }

            7 -> {
                val a = target as () -> Any?
                detectTapGestures(onTap = ActionCallbackWrapper(a, 19) as (Offset) -> Unit)
            }

            else -> {
                // Any kind not matched above, including negative values, ends up here and drives a
                // ScrollController.
                coroutineScope(ScrollController(this, target as ScrollTargetNode, null, 14))
            }
        }
    }
}
