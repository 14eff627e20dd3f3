package app.media2

import androidx.compose.runtime.withFrameNanos
import app.media2.i3.ResourceRef
import d4.Dismissible
import kotlinx.coroutines.delay

internal class ShutdownDelayTask(private val resource: ResourceRef<*>, private val callback: Dismissible?) {
    /**
     * Needs a frame clock in the coroutine context; resource is released before the callback
     * closes.
     */
    suspend fun closeAfterFrame() {
        // Wait for the next frame
        withFrameNanos { }
        resource.release()
        callback?.close()
    }

    suspend fun dismissAfterDelay() {
        // Cancellation during the delay skips both release and dismiss.
        delay(80L)
        resource.release()
        callback?.dismiss()
    }
}
