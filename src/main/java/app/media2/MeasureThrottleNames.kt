package app.media2

import android.os.Debug
import java.io.File

// The names MeasureThrottle.java and SyncState.java take (the runtime measurements that telemetry
// takes at most once a minute).

/**
 * MeasureThrottle's `measure`: the Java heap (committed, free, max, in bytes), the process's PSS
 * in KiB, its thread count (from /proc/self/status) and the JVM's estimate of active threads; a
 * value that cannot be read is null.
 */
fun measureRuntime(): RayRuntimeMeasurements {
    val runtime = Runtime.getRuntime()
    val threads = runCatching {
        File("/proc/self/status").readLines().firstOrNull { it.startsWith("Threads:") }
            ?.substringAfter(':')?.trim()?.toInt()
    }.getOrNull()
    return RayRuntimeMeasurements(
        runtime.totalMemory(), runtime.freeMemory(), runtime.maxMemory(),
        runCatching { Debug.getPss() }.getOrNull(), threads, Thread.activeCount(),
    )
}

/** SyncState's elapsed clock (the throttle's minute is counted on it). */
object DefaultSyncHandler : () -> Long by ElapsedRealtimeSource

/** SyncState's wall clock (a sample's time). */
object DefaultSyncObserver : () -> Long by System::currentTimeMillis

/**
 * The measurement MeasureThrottle.measureIfDue hands to its runner (DispatchLambda kind 23, in the
 * background): kind 0 takes the sample through the throttle's `measure` reference, keeps it as the
 * throttle's last sample, and lets the next measurement start.
 */
class ThrottleCompletion(private val kind: Int, private val state: SyncState) : () -> Unit {
    override fun invoke() {
        check(kind == 0) { "ThrottleCompletion kind $kind is not written" }
        try {
            val started = DefaultSyncHandler()
            val measurements = state.clock.invoke() as RayRuntimeMeasurements
            val sample = Sample2(DefaultSyncObserver(), started, DefaultSyncHandler() - started, measurements)
            synchronized(state.lock) { state.cachedSnapshot = sample }
        } finally {
            synchronized(state.lock) { state.pendingFlag = false }
        }
    }
}
