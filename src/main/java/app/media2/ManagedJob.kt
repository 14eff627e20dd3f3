package app.media2

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [action] as a coroutine that can be started only once and stopped. Cleanup of the current [JobSession] is
 * launched separately in a caller-provided scope.
 */
class ManagedJob(
    val number: Int,
    val name: String?,
    val retryable: Boolean,
    val action: suspend () -> Unit,
) {
    var job: Job? = null
    var session: JobSession? = null

    /**
     * Volatile, so reads outside the lock see the latest value.
     */
    @Volatile
    var terminal: Boolean = false
    val stopSignal = CompletableDeferred<Unit>()
    val startSignal = CompletableDeferred<Unit>()
    /** The transfer's outcome, completed by its body (TransferRegistry.start). */
    val outcome = CompletableDeferred<TransferOutcome>()
    /**
     * Flipped at most once, so a job can never be started twice, even after stopping.
     */
    val started = AtomicBoolean()

    /**
     * Suspends until the current job completes; returns at once when no job was started.
     */
    suspend fun awaitJob() {
        // The job is read under the lock but joined outside it, so start and cancel are not
        // blocked while waiting.
        val current = synchronized(this) { job }
        current?.join()
    }

    /**
     * Asks the current job to stop and launches the cleanup of its session. Does nothing once stopped.
     */
    @Synchronized
    fun cancelWithCleanup(cleanupScope: CoroutineScope) {
        // stopSignal is completed only by cancelWithReason, so after that this method is a no-op.
        if (stopSignal.isCompleted) return
        terminal = true
        job?.cancel()
        val current = session
        // Cleanup is launched on IO and not awaited. The session is captured first, so a later
        // change to the field does not affect it.
        cleanupScope.launch(Dispatchers.IO) {
            current?.cancel(stop = false)
        }
    }

    /**
     * Starts the job. Returns false if it was already started or has been stopped.
     */
    @Synchronized
    fun start(
        scope: CoroutineScope,
        session: JobSession,
        context: CoroutineContext,
        onFinished: () -> Unit
    ): Boolean {
        // Fails after cancelWithReason even if the job never started.
        if (started.compareAndSet(false, true) && !stopSignal.isCompleted) {
            terminal = false
            this.session = session
            startSignal.complete(Unit)
            // onFinished runs on normal completion, failure or cancellation.
            job = scope.launch(session + context) {
                try {
                    action()
                } finally {
                    onFinished()
                }
            }
            return true
        }
        return false
    }

    /**
     * Fails both signals with [reason], cancels the current job and launches the cleanup of its session.
     */
    @Synchronized
    fun cancelWithReason(reason: String, cleanupScope: CoroutineScope) {
        // Both signals fail with the same exception, so awaiters of either one see the reason. A
        // signal that has already completed keeps its value.
        val ex = StopException(reason, null)
        startSignal.completeExceptionally(ex)
        stopSignal.completeExceptionally(ex)
        job?.cancel()
        val current = session
        cleanupScope.launch(Dispatchers.IO) {
            current?.cancel(stop = true)
        }
    }
}
