// Stand-in for the two lambdas StateRunnable's last kind (a CameraX camera control turned active
// with an update pending) hands to the future it builds: the session update's resolver and the
// listener run when it ends. R8 merged them into classes whose bodies no file of the first commit
// holds, and the served CameraX keeps them private. Nothing in the app makes that kind. The called
// members only: the resolver completes at once, the listener does nothing.
package audio

import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.concurrent.futures.CallbackToFutureAdapter

class SessionUpdateResolver(@JvmField val kind: Int, @JvmField val cameraControl: Camera2CameraControlImpl) :
    CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        completer.set(null)
        return "SessionUpdate[$kind]"
    }
}

class SessionUpdateListener(@JvmField val kind: Int, @JvmField val control: CameraControlState) : Runnable {
    override fun run() {
    }
}
