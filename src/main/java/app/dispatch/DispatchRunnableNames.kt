package app.dispatch

import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import android.hardware.camera2.CameraCaptureSession
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import io.sentry.cache.PersistingScopeObserver
import java.util.logging.Logger

/** Sentry's PersistingScopeObserver.store (private in the library), as DispatchRunnable kind 12 calls it. */
fun PersistingScopeObserver.storeAs(value: Any, fileName: String) {
    PersistingScopeObserver::class.java
        .getDeclaredMethod("store", Any::class.java, String::class.java)
        .also { it.isAccessible = true }
        .invoke(this, value, fileName)
}

/** CameraX's RequestMonitor request list (private mRequestTasks), as DispatchRunnable kind 28 drops a finished one. */
val androidx.camera.camera2.internal.compat.workaround.RequestMonitor.pendingRequests: MutableList<*>
    get() = androidx.camera.camera2.internal.compat.workaround.RequestMonitor::class.java
        .getDeclaredField("mRequestTasks")
        .also { it.isAccessible = true }
        .get(this) as MutableList<*>

/** datatransport's DefaultScheduler fields (private), as DispatchRunnable kind 9 reads them. */
private fun DefaultScheduler.field(name: String): Any? =
    DefaultScheduler::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this)

val DefaultScheduler.backendRegistry: BackendRegistry get() = field("backendRegistry") as BackendRegistry

val DefaultScheduler.guard: SynchronizationGuard get() = field("guard") as SynchronizationGuard

val defaultSchedulerLogger: Logger
    get() = DefaultScheduler::class.java.getDeclaredField("LOGGER").also { it.isAccessible = true }.get(null) as Logger

/** WorkManager's Processor members (private), as DispatchRunnable kind 18 finishes a run under its lock. */
private fun Processor.field(name: String): Any? =
    Processor::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this)

val Processor.lock: Any get() = field("mLock")!!

val Processor.listeners: Any? get() = field("mOuterListeners")

fun Processor.getWorker(workSpecId: String): WorkerWrapper? =
    Processor::class.java.getDeclaredMethod("getWorkerWrapperUnsafe", String::class.java)
        .also { it.isAccessible = true }.invoke(this, workSpecId) as WorkerWrapper?

fun Processor.cleanUp(workSpecId: String) {
    Processor::class.java.getDeclaredMethod("cleanUpWorkerUnsafe", String::class.java)
        .also { it.isAccessible = true }.invoke(this, workSpecId)
}

val processorTag: String
    get() = Processor::class.java.getDeclaredField("TAG").also { it.isAccessible = true }.get(null) as String

/** CameraX's capture callback set (package-private), as DispatchRunnable kind 22 adds a callback to it. */
class CaptureCallbackSet(private val set: Any) {
    private fun field(name: String): Any? =
        set.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(set)

    val callbacks: Any? get() = field("mCallbacks")

    val executors: Any? get() = field("mCallbackExecutors")
}

val Camera2CameraControlImpl.callbackRegistry: CaptureCallbackSet
    get() = CaptureCallbackSet(
        Camera2CameraControlImpl::class.java.getDeclaredField("mCameraCaptureCallbackSet")
            .also { it.isAccessible = true }.get(this)!!
    )

/** camera2 compat's executor wrapper's session callback (package-private), as DispatchRunnable kind 23 hands it on. */
val CameraCaptureSession.StateCallback.wrappedCallback: CameraCaptureSession.StateCallback
    get() = javaClass.getDeclaredField("mWrappedCallback").also { it.isAccessible = true }
        .get(this) as CameraCaptureSession.StateCallback
