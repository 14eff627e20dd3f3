/*
 * Function object that picks its action from kind and casts owner and the argument to the types
 * that action needs. It stores a runtime and the owner's application context on the shared
 * CameraProvider, returns a runtime's initFuture, applies a state snapshot and then notifies the
 * holder's listener, forwards a motion event to a gesture node's touch handler, or fails a pending
 * gesture's signal. A kind paired with the wrong owner or argument type ends in a
 * ClassCastException.
 */
package camera.view

import android.content.Context
import android.view.MotionEvent

import camera.core.CameraRuntime
import camera.core.initFuture
import camera.util.AppContexts

import ui.gesture.GestureNode
import ui.gesture.PendingGesture
import ui.gesture.fail
import ui.gesture.handler
import ui.state.StateHolder
import ui.state.StateSnapshot
import ui.touch.TouchHandler

/**
 * Single-argument callback whose action is selected by [kind] and applied to [owner].
 */
class CameraInitAction(@JvmField val kind: Int, @JvmField val owner: Any?) : (Any?) -> Any? {
    override fun invoke(params: Any?): Any? = when (this.kind) {
        0 -> {
            val runtime = params as CameraRuntime
            val provider = CameraProvider.instance
            provider.cameraRuntime = runtime
            val context = AppContexts.applicationContext(owner as Context)
            provider.context = context
            provider
        }
        // CaptureCallbackHandler's kind 0 branch wraps this case in InitTransform as the step of
        // its initialization chain.
        1 -> (owner as CameraRuntime).initFuture
        2 -> {
            val snapshot = params as StateSnapshot
            val holder = owner as StateHolder
            holder.update(snapshot)
            val callback = holder.onUpdate
            if (callback != null) {
                callback.invoke(snapshot)
            }
            Unit
        }
        3 -> {
            val event = params as MotionEvent
            ((owner as GestureNode).handler() as TouchHandler).invoke(event)
            Unit
        }
        else -> {
            val e = params as Throwable
            val gesture = owner as PendingGesture
            val signal = gesture.signal
            if (signal != null) {
                signal.fail(e)
            }
            // The signal is cleared after failing it, so a later error for the same gesture finds
            // null and fails nothing.
            gesture.signal = null
            Unit
        }
    }
}
