/*
 * Callback object that implements a future resolver, an async function and an image listener at
 * once, with kind choosing the branch and first and second holding the objects it needs.
 * attachCompleter receives the completer of a new CallbackToFutureAdapter future and arranges its
 * later completion: by chaining CameraX initialization, posting init work to the runtime executor,
 * storing the completer, waiting on a capture result, or providing a preview surface. apply either
 * closes a session and returns its release future, or checks the surfaces gathered for a
 * synchronized session. onImageAvailable relays frames to a listener.
 */
@file:Suppress("RestrictedApi")

package camera.view

import android.content.Context
import android.os.SystemClock
import android.view.Surface

import androidx.camera.camera2.internal.SynchronizedCaptureSession as SyncCaptureSession
import androidx.camera.core.Logger as RecorderLog
import androidx.camera.core.SurfaceRequest as SurfaceRequestHandle
import androidx.camera.core.impl.DeferrableSurface as ManagedSurface
import androidx.camera.core.impl.DeferrableSurface as FixedSurface
import androidx.camera.core.impl.DeferrableSurface.SurfaceClosedException
import androidx.camera.core.impl.ImageReaderProxy as FrameSource
import androidx.camera.core.impl.ImageReaderProxy as WrappingFrameSource
import androidx.camera.core.impl.ImageReaderProxy as RelayFrameSource
import androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener as Listener
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.FutureChain as ResultChain
import androidx.camera.core.impl.utils.futures.Futures as ResultFutures
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.core.CameraRuntime
import com.google.common.util.concurrent.ListenableFuture as ResultFuture

import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second]
 * hold the objects the selected action works on.
 */
class CaptureCallbackHandler(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : CallbackToFutureAdapter.Resolver<Any?>, AsyncFunction<Any?, Any?>, Listener {

    /**
     * Builds the kind 4 handler with the context in first and the runtime in second, the order the
     * kind 4 branch reads them in.
     */
    constructor(runtime: CameraRuntime, context: Context) : this(4, context, runtime)

    /**
     * Builds the kind 9 handler with control in first and the callback list in second, matching
     * the kind 9 branch of attachCompleter.
     */
    constructor(host: PreviewHost, control: CameraControl, callbacks: ArrayList<*>) : this(9, control, callbacks)

    override fun apply(input: Any?): ResultFuture<Any?> {
        when (kind) {
            1 -> {
                val session = first as CaptureSession
                val surface: ManagedSurface = second as FixedSurface
                session.close()
                surface.close()
                // The session and its surface are both closed before the release future is
                // returned, so a chain stepping through this function waits on the release.
                return session.release() as ResultFuture<Any?>
            }
            else -> {
                val syncSession = first as SyncCaptureSession
                val surfaces = second as ArrayList<*>
                val results = input as List<*>
                RecorderLog.d("SyncCaptureSessionBase", "[" + syncSession + "] getSurface done with results: " + results)
                val result: ResultFuture<Any?>
                // An empty list and a null entry both produce an already failed future. For a null
                // entry, the surface at the same index is named: results [s0, null, s2] gives
                // index 1, so surfaces[1] goes into the SurfaceClosedException.
                if (results.isEmpty()) {
                    val e = IllegalArgumentException("Unable to open capture session without surfaces")
                    result = ResultFutures.immediateFailedFuture(e)
                } else if (results.contains(null)) {
                    // Report the surface whose result came back empty.
                    val closed = SurfaceClosedException("Surface closed", surfaces.get(results.indexOf(null)) as ManagedSurface)
                    result = ResultFutures.immediateFailedFuture(closed)
                } else {
                    result = ResultFutures.immediateFuture(results)
                }
                return result
            }
        }
    }

    /**
     * Both branches ignore source and call the listener in second with the reader held in first,
     * so the listener sees the wrapping reader and not the one that fired.
     */
    override fun onImageAvailable(source: FrameSource) {
        when (kind) {
            5 -> {
                val wrapper = first as WrappingFrameSource
                val listener = second as Listener
                listener.onImageAvailable(wrapper)
            }
            else -> {
                val relay = first as RelayFrameSource
                val listener = second as Listener
                listener.onImageAvailable(relay)
            }
        }
    }

    /**
     * The returned string is the new future's debug label; every branch only arranges for the
     * completer to be completed later.
     */
    @Suppress("UNCHECKED_CAST")
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            0 -> {
                val provider = first as CameraProvider
                val runtime = second as CameraRuntime
                synchronized(provider.lock) {
                    // Under provider.lock, an immediate null future is transformed through
                    // CameraInitAction(1, runtime), which yields the runtime's initFuture, and
                    // InitCallback is given the completer to receive that outcome.
                    val chain = ResultChain.from(ResultFutures.immediateFuture<Any?>(null))
                    val initAction = CameraInitAction(1, runtime)
                    ResultFutures.addCallback(
                        ResultFutures.transformAsync(chain, InitTransform(20, initAction), CameraXExecutors.directExecutor()),
                        InitCallback(16, completer, runtime),
                        CameraXExecutors.directExecutor()
                    )
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            4 -> {
                val runtime = second as CameraRuntime
                val context = first as Context
                val executor = runtime.executor
                // The timestamp is read on the calling thread before the work is posted to the
                // runtime's executor together with the completer.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(InitRunnable(runtime, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            6 -> {
                val request = first as SurfaceRequestHandle
                (second as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            9 -> {
                val control = first as CameraControl
                val callbacks = second as ArrayList<Any?>
                val callback = CaptureResultCallback(completer, control)
                // The callback goes into the shared list and is registered with a direct executor,
                // so it runs on whatever thread delivers capture results.
                callbacks.add(callback)
                control.addCaptureCallback(CameraXExecutors.directExecutor(), callback)
                return "waitForCaptureResult"
            }
            else -> {
                val textureView = first as TextureViewSurface
                val surface = second as Surface
                RecorderLog.d("TextureViewImpl", "Surface set on Preview.")
                // Every kind without its own branch lands here. CompleterConsumer receives the
                // request's result and holds this future's completer.
                textureView.surfaceRequest.provideSurface(surface, CameraXExecutors.directExecutor(), CompleterConsumer(5, completer))
                return "provideSurface[request=" + textureView.surfaceRequest + " surface=" + surface + "]"
            }
        }
    }
}
