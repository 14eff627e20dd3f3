/*
 * Rate-limits a piece of work held in a shared SyncState. measureIfDue starts it only when enabled
 * is set, no earlier run is pending, and at least 60000 ms of elapsed time have passed since the
 * last start. The static initializer builds a coroutine scope on the IO dispatcher under a
 * SupervisorJob, and creates the SyncState from a DispatchLambda runner and a second function
 * object. measureIfDue checks and updates pendingFlag and lastTimestamp under the state's lock,
 * then invokes config outside it.
 */
package app.media2;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class MeasureThrottle {
    public static final CoroutineScope scope;
    public static final SyncState throttle;
    /**
     * Read without the lock; until it is set true, measureIfDue returns at once.
     */
    public static volatile boolean enabled;

    static {
        MeasureThrottle measureThrottle = new MeasureThrottle();
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // With a SupervisorJob, one failed child coroutine does not cancel the others started in
        // this scope.
        scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
        ElapsedRealtimeSource clock = ElapsedRealtimeSource.INSTANCE;
        CurrentTimeMillisRef wallClock = CurrentTimeMillisRef.instance;
        DispatchLambda runner = new DispatchLambda(23);
        c.d0_2 measureReference = new c.d0_2(0, measureThrottle, MeasureThrottle.class, "measure", "measure()Lio/garronor/ray/RayRuntimeMeasurements;", 0, 27);
        throttle = new SyncState(runner, measureReference);
    }

    public static final void measureIfDue() {
        if (!MeasureThrottle.enabled) {
            return;
        }
        SyncState state = MeasureThrottle.throttle;
        long now = ((Number) ElapsedRealtimeSource.INSTANCE.invoke()).longValue();
        Object lock = state.lock;
        synchronized (lock) {
            if (state.pendingFlag) {
                return;
            }
            // Skip while the last measurement started less than a minute ago.
            Number lastTimestamp = state.lastTimestamp;
            if (lastTimestamp != null) {
                long last = lastTimestamp.longValue();
                if (now >= last && now - last < 60000L) {
                    return;
                }
            }
            state.pendingFlag = true;
            // The timestamp is recorded before the work runs and kept even if the work fails. A
            // failure at 150000 ms therefore still blocks further starts until 210000 ms.
            state.lastTimestamp = now;
        }
        try {
            // Invoked outside the lock so other callers are not blocked while the work starts;
            // this method clears pendingFlag only when this call throws.
            state.config.invoke(new ThrottleCompletion(0, state));
        } catch (Exception e) {
            synchronized (state.lock) {
                state.pendingFlag = false;
            }
        }
    }
}
