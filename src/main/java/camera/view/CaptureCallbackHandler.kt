package camera.view

import app.dispatch.CameraControl
import app.dispatch.FixedSurface
import app.dispatch.FrameSource
import app.dispatch.Listener
import app.dispatch.ManagedSurface
import app.dispatch.SurfaceClosedException
import app.dispatch.WrappingFrameSource

import android.content.Context
import android.os.SystemClock
import android.view.Surface

import camera.async.ResultFuture
import camera.callbacks.CompleterConsumer
import camera.concurrent.Completer
import camera.concurrent.CompleterResolver
import camera.core.CameraRuntime
import camera.core.InitRunnable
import camera.core.SurfaceRequestHandle
import camera.futures.AsyncTransform
import camera.futures.ImmediateResult
import camera.futures.ResultChain
import camera.futures.ResultFutures
import camera.imaging.RelayFrameSource
import camera.preview.PreviewHost
import camera.preview.TextureViewSurface
import camera.session.CaptureResultCallback
import camera.session.CaptureSession
import camera.session.SyncCaptureSession
import camera.util.DirectExecutors
import camera.util.RecorderLog

import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second]
 * hold the objects the selected action works on.
 */
class CaptureCallbackHandler(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : CompleterResolver, AsyncTransform, Listener {

    /**
     * Kind 4 reads first as the Context and second as the runtime, so the arguments are stored in
     * that order.
     */
    constructor(runtime: CameraRuntime, context: Context) : this(4, context, runtime)

    /**
     * Kind 9 reads first as the control and second as the callback list; host is not stored.
     */
    constructor(host: PreviewHost, control: CameraControl, callbacks: ArrayList<*>) : this(9, control, callbacks)

    override fun apply(input: Any?): ResultFuture {
        when (kind) {
            1 -> {
                val session = first as CaptureSession
                val surface: ManagedSurface = second as FixedSurface
                // The session and the surface are closed before the session's release future is
                // returned.
                session.close()
                surface.close()
                return session.release()
            }
            else -> {
                val syncSession = first as SyncCaptureSession
                val surfaces = second as ArrayList<*>
                val results = input as List<*>
                RecorderLog.debug("SyncCaptureSessionBase", "[" + syncSession + "] getSurface done with results: " + results)
                val result: ImmediateResult
                // An empty result list fails outright. The first null result is reported against
                // the surface at the same index, so results and surfaces must line up one to one.
                if (results.isEmpty()) {
                    val e = IllegalArgumentException("Unable to open capture session without surfaces")
                    result = ImmediateResult(1, e)
                } else if (results.contains(null)) {
                    // Report the surface whose result came back empty.
                    val closed = SurfaceClosedException("Surface closed", surfaces.get(results.indexOf(null)) as ManagedSurface)
                    result = ImmediateResult(1, closed)
                } else {
                    // Every surface resolved, so the full list is passed on unchanged.
                    result = ResultFutures.immediate(results)
                }
                return result
            }
        }
    }

    /**
     * The incoming source is ignored; the listener always gets the source held in first.
     */
    override fun onAvailable(source: FrameSource?) {
        when (kind) {
            5 -> {
                val wrapper = first as WrappingFrameSource
                val listener = second as Listener
                listener.onAvailable(wrapper)
            }
            else -> {
                val relay = first as RelayFrameSource
                val listener = second as Listener
                listener.onAvailable(relay)
            }
        }
    }

    /**
     * The casts to AtomicReference and ArrayList below cannot be checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun attachCompleter(completer: Completer?): Any? {
        when (kind) {
            0 -> {
                val provider = first as CameraProvider
                val runtime = second as CameraRuntime
                synchronized(provider.lock) {
                    val chain = ResultChain.from(ImmediateResult.NULL_RESULT)
                    val initAction = CameraInitAction(1, runtime)
                    ResultFutures.addCallback(
                        ResultFutures.transformAsync(chain, io.intercom.android.sdk.activities.a_2(20, initAction), DirectExecutors.get()),
                        io.sentry.internal.debugmeta.c_2(16, completer, runtime),
                        DirectExecutors.get()
                    )
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            4 -> {
                val runtime = second as CameraRuntime
                val context = first as Context
                val executor = runtime.executor
                // The time is read here on the calling thread, before the init task is queued on
                // the runtime executor.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(InitRunnable(runtime, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            6 -> {
                val request = first as SurfaceRequestHandle
                (second as AtomicReference<Any?>).set(completer)
                // The request's hash code tells apart labels from different requests.
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            9 -> {
                val control = first as CameraControl
                val callbacks = second as ArrayList<Any?>
                // The callback is recorded in the list before it is registered with the control.
                val callback = CaptureResultCallback(completer, control)
                callbacks.add(callback)
                control.addCaptureCallback(DirectExecutors.get(), callback)
                return "waitForCaptureResult"
            }
            else -> {
                val textureView = first as TextureViewSurface
                val surface = second as Surface
                RecorderLog.debug("TextureViewImpl", "Surface set on Preview.")
                // Every kind not handled above provides the texture view's surface here.
                textureView.surfaceRequest.provideSurface(surface, DirectExecutors.get(), CompleterConsumer(5, completer))
                return "provideSurface[request=" + textureView.surfaceRequest + " surface=" + surface + "]"
            }
        }
    }
}
