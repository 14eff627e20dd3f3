@file:Suppress("RestrictedApi")

package camera.view

import android.content.Context
import androidx.camera.core.CameraX
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

// The CameraX members CaptureCallbackHandler's kinds use (R8 merged the library's resolvers,
// transforms and listeners into it): the provider's lock and the runtime's executor, private in the
// served 1.5 and read as the library reads them; the runtime's retrying initialisation, run as the
// library's own runnable runs it; the capture session, camera control, preview host and texture
// view of the older CameraX the first commit was built on, which the library hands in.

/** The lock the provider initialises under (its LifecycleCameraProviderImpl's). */
val ProcessCameraProvider.lock: Any
    get() {
        val impl = ProcessCameraProvider::class.java.getDeclaredField("lifecycleCameraProvider")
            .apply { isAccessible = true }.get(this)!!
        return impl.javaClass.getDeclaredField("lock").apply { isAccessible = true }.get(impl)!!
    }

/** The executor the runtime initialises the camera on. */
val CameraX.executor: Executor
    get() = CameraX::class.java.getDeclaredField("mCameraExecutor").apply { isAccessible = true }.get(this) as Executor

/** The runtime's initialisation on its executor: tries again until it succeeds or gives up, then completes. */
class InitRunnable(
    @JvmField val runtime: CameraX,
    @JvmField val context: Context,
    @JvmField val executor: Executor,
    @JvmField val attempts: Int,
    @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
    @JvmField val startMs: Long,
) : Runnable {
    override fun run() {
        CameraX::class.java.getDeclaredMethod(
            "initAndRetryRecursively", Executor::class.java, Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Context::class.java, CallbackToFutureAdapter.Completer::class.java,
        ).apply { isAccessible = true }.invoke(runtime, executor, startMs, attempts, context, completer)
    }
}

/** The provider's initialisation step: the runtime's init future ([action] kind 1). */
class InitTransform(@JvmField val kind: Int, @JvmField val action: CameraInitAction) : AsyncFunction<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): ListenableFuture<Any?> = action.invoke(input) as ListenableFuture<Any?>
}

/** Completes the provider's initialisation with the runtime's outcome. */
class InitCallback(
    @JvmField val kind: Int,
    @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
    @JvmField val runtime: CameraX,
) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        completer.set(null)
    }

    override fun onFailure(t: Throwable) {
        completer.setException(t)
    }
}

/** A camera capture session: closed, then released. */
interface CaptureSession {
    fun close()
    fun release(): ListenableFuture<*>
}

/** The preview the capture callbacks belong to. */
interface PreviewHost

/** A camera control that takes capture callbacks. */
interface CameraControl {
    fun addCaptureCallback(executor: Executor, callback: CaptureResultCallback)
}

/** A texture view preview with the surface request it answers. */
interface TextureViewSurface {
    val surfaceRequest: SurfaceRequest
}
