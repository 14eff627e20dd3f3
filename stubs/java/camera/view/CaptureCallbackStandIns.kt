// Stand-in for the capture-result callback and the surface-result consumer that
// CaptureCallbackHandler's kinds 9 and 10 hand to CameraX (R8 merged them into classes whose bodies
// no file of the first commit holds; the served CameraX keeps its own private). Nothing in the app
// makes those kinds. The called members only: each completes the waiting completer once.
@file:Suppress("RestrictedApi")

package camera.view

import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer

class CaptureResultCallback(
    @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
    @JvmField val control: CameraControl,
) : CameraCaptureCallback() {
    override fun onCaptureCompleted(captureConfigId: Int, cameraCaptureResult: CameraCaptureResult) {
        completer.set(cameraCaptureResult)
    }
}

class CompleterConsumer(@JvmField val kind: Int, @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>) :
    Consumer<SurfaceRequest.Result> {
    override fun accept(value: SurfaceRequest.Result) {
        completer.set(value)
    }
}
