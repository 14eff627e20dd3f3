/*
 * Holds one process-wide coroutine scope and a started flag; both are created once, when the class
 * first loads.
 */
package app.media2;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

// App scope management
public abstract class AppScopeHolder {
    /**
     * Shared mutable flag that starts false; callers read and change it through AtomicBoolean's
     * atomic operations.
     */
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final CoroutineScope scope;

    static {
        CompletableJob parentJob = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // The scope runs on the IO dispatcher under a SupervisorJob, so a failing child coroutine
        // does not cancel its siblings or the scope.
        scope = CoroutineScopeKt.CoroutineScope(parentJob.plus(Dispatchers.getIO()));
    }
}
