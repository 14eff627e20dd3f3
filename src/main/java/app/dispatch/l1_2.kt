package app.dispatch

import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.utils.Threads
import androidx.core.util.Preconditions
import java.util.concurrent.atomic.AtomicBoolean

/**
 * R8's merged runnables kept under this name; only kind 21 has a caller (SwitchDelegate's
 * stream-update resolver, its completer's cancellation listener).
 */
class l1_2(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            // Reading: CameraX VideoCapture's cancellation listener: on the main thread, mark the update
            // done and take the capture callback off the builder.
            21 -> {
                Preconditions.checkState(Threads.isMainThread(), "Surface update cancellation should only occur on main thread.")
                (first as AtomicBoolean).set(true)
                (second as i2_2).b.removeCameraCaptureCallback(third as CameraCaptureCallback)
            }
            else -> throw UnsupportedOperationException("l1_2 kind $kind")
        }
    }
}
