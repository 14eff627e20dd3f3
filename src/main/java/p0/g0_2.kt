package p0

import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.dispatch.i2_2
import java.util.concurrent.atomic.AtomicBoolean

// Reading: CameraX VideoCapture's stream-update capture callback (R8's g0_2, made with the done flag,
// the completer and the capture): the first result tagged with the completer's hash completes it once,
// and the callback then takes itself off the builder on the main thread.
class g0_2(
    private val done: AtomicBoolean,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val holder: i2_2,
) : CameraCaptureCallback() {
    override fun onCaptureCompleted(captureConfigId: Int, cameraCaptureResult: CameraCaptureResult) {
        super.onCaptureCompleted(captureConfigId, cameraCaptureResult)
        if (done.get()) return
        val tag = cameraCaptureResult.tagBundle.getTag("androidx.camera.video.VideoCapture.streamUpdate")
        if (tag is Int && tag == completer.hashCode() && completer.set(null) && !done.getAndSet(true)) {
            CameraXExecutors.mainThreadExecutor().execute { holder.b.removeCameraCaptureCallback(this) }
        }
    }
}
