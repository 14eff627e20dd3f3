/*
 * Runs a queue of subtitle jobs in coroutines and stops any run that has lost ownership or been
 * replaced. A counter in executionId marks each run: start reads it, stop raises it, and
 * checkActive throws CancellationException once the runner is stopped, ownershipCheck fails, or
 * the captured id no longer matches. Queue state lives in a MutableStateFlow that changes only
 * through compare-and-set loops, and these yield an empty QueueState once stopped. processQueue
 * holds executionLock only while it reads and republishes a row, not while targets resolve, and
 * every queue change is saved to the store before it is published.
 */
package app.media2

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * ownershipCheck is called on every checkActive until the runner stops; errorReporter receives the
 * error, a tag ("item_failed" or "execution_failed") and the row id, or null for a failure outside
 * any row.
 */
class StudioQueueRunner(
    val dataStore: StudioQueueData,
    val scope: CoroutineScope,
    val ownershipCheck: () -> Boolean,
    private val repository: StudioTargetResolver,
    private val config: () -> Any?,
    val errorReporter: (Throwable, String, String?) -> Unit,
) {
    /**
     * Held around each read of state.value.jobs and the publish built from it, so two writers
     * never start from the same list and drop each other's change.
     */
    val executionLock = Mutex()
    /**
     * Start captures this value and stop increments it, so an older run fails its next check:
     * start reads 3, stop makes it 4, and checkActive(3) then throws.
     */
    val executionId = AtomicLong()
    /**
     * A run clears this only if it still holds that run's own Job, so a newer run's Job is not
     * wiped; stop cancels whatever is stored.
     */
    val activeJob = AtomicReference<Job?>()

    /**
     * Volatile so that checkActive and the update loops on other threads see a stop at once.
     */
    @Volatile
    var stopped = false
    private var snapshot: Any = emptyList<QueueItem>()
    val state = MutableStateFlow(QueueState())
    val readOnlyState: MutableStateFlow<QueueState> = state

    /** Ids of the rows a restore found paused by an interruption. */
    var placeholder: Set<String> = emptySet()

    /** Restores the saved queue unless one is loaded or running (FetchContinuation's frame: the runner and its lock). */
    suspend fun restore() = RestoreQueueCoroutine(this, false, false)

    /** A recovery the user asks for checks ownership before the owner lock is touched. */
    fun onManualRestore() {
        // With a null id, only the stopped flag and ownership are checked; failed ownership stops
        // the runner and throws CancellationException.
        checkActive(null)
    }

    /**
     * Starts the restartable rows with this plan (only the rows a restore found interrupted when
     * onlyInterrupted); signedIn tells whether the account may use Ray Cloud.
     */
    fun start(plan: StudioTvPlan, signedIn: Boolean, onlyInterrupted: Boolean = false): Job {
        // The id is read before launching, so a stop that lands before the coroutine starts makes
        // the run fail its first check.
        val requestId = executionId.get()
        return launchTask { SubtitleQueueStarter(this@StudioQueueRunner, requestId, onlyInterrupted, plan, signedIn)() }
    }

    fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * Taking executionLock keeps this transform from running between processQueue's read of a row
     * and its publish.
     */
    fun launchUpdate(block: (QueueState) -> QueueState): Job =
        scope.launch { executionLock.withLock { updateState(block) } }

    /**
     * The flag is set first so that concurrent update loops start producing an empty state; the id
     * is raised before cancelling so the cancelled run's checks fail too.
     */
    fun stop() {
        stopped = true
        executionId.incrementAndGet()
        activeJob.getAndSet(null)?.cancel()
        state.value = QueueState()
    }

    fun ensureOwned() {
        // Ownership and the stop flag are checked first; then a queue that is not loaded, or that
        // has a restore error, throws BatchRestoreException.
        checkActive()
        if (!state.value.loaded || state.value.restoreError != null) {
            throw BatchRestoreException()
        }
    }

    fun checkActive(expectedExecutionId: Long? = null) {
        if (!stopped && !ownershipCheck()) {
            stop()
        }
        if (stopped || (expectedExecutionId != null && executionId.get() != expectedExecutionId)) throw CancellationException("Studio ownership or execution ended")
    }

    fun updateState(transform: (QueueState) -> QueueState) {
        // Retries when another thread changed the value between the read and the set, so transform
        // may run more than once and should have no side effects.
        while (true) {
            val currentState = state.value
            val newState = if (stopped) QueueState() else transform(currentState)
            if (state.compareAndSet(currentState, newState)) return
        }
    }

    fun publishItems(updatedQueue: List<QueueItem>, expectedExecutionId: Long?) {
        // Checked before saving so a stale run never writes to the store, and again after the
        // save, which may be slow, so a stop during it keeps the list out of state.
        checkActive(expectedExecutionId)
        val store = dataStore.queueStore.value
        // Locking the store object makes this save wait for any other code synchronized on the
        // same store.
        synchronized(store) {
            store.saveQueue(updatedQueue)
        }
        checkActive(expectedExecutionId)
        while (true) {
            val currentState = state.value
            // A successful publish also clears restoreError.
            val newState = if (stopped) QueueState() else currentState.copy(jobs = updatedQueue, restoreError = null)
            if (state.compareAndSet(currentState, newState)) break
        }
    }

    /**
     * Running rows become Paused and Failed rows become NeedsReview, with their errors cleared;
     * other rows, order and size stay the same.
     */
    private fun mapItemStatuses(queue: List<QueueItem>): ArrayList<QueueItem> = ArrayList<QueueItem>(queue.size).apply {
        queue.forEach { current ->
            add(
                when (current.status) {
                    JobStatus2.Running -> current.copy(
                        status = JobStatus2.Paused,
                        stage = "Paused \u2014 press Start to resume",
                        error = ""
                    )
                    JobStatus2.Failed -> current.copy(
                        status = JobStatus2.NeedsReview,
                        stage = "Email Nova Support and include your Installation ID so the team can diagnose the issue faster.",
                        error = ""
                    )
                    else -> current
                }
            )
        }
    }

    // Per-job failures are reported and the loop moves on; a failure outside a job marks the queue as unsaved.
    internal suspend fun processQueue(
        jobIds: List<String>,
        language: SubtitleLanguage,
        expectedExecutionId: Long
    ) {
        // Captured so that the finally block clears activeJob only if it still refers to this run.
        val currentJob = coroutineContext[Job]
        try {
            for (sourceId in jobIds) {
                coroutineContext.ensureActive()
                // A row that is missing, listed twice (singleOrNull gives null), not restartable,
                // or rejected by queueJob yields null, and the loop continues with the next id.
                val replayJob = executionLock.withLock {
                    checkActive(expectedExecutionId)
                    val sourceJob = state.value.jobs.singleOrNull { item -> item.id == sourceId }
                    if (sourceJob == null || !JobHelper.isRestartable(sourceJob)) {
                        null
                    } else {
                        // activeJobId is set before queueJob runs, so the state names the row even
                        // if queueJob then fails.
                        updateState { it.copy(activeJobId = sourceId) }
                        try {
                            val prepared = JobHelper.queueJob(sourceJob, language)
                            publishItems(
                                updateItem(state.value.jobs, sourceId) { prepared.item },
                                expectedExecutionId
                            )
                            prepared
                        } catch (error: QueueJobException) {
                            publishItems(
                                updateItem(state.value.jobs, sourceId) { item ->
                                    item.copy(status = JobStatus2.NeedsReview, stage = error.message.orEmpty())
                                },
                                expectedExecutionId
                            )
                            null
                        }
                    }
                } ?: continue
                // Targets resolve outside the lock, and each saved target is published on its own,
                // so the progress made before a failure is kept.
                try {
                    for ((index, target) in replayJob.targets.withIndex()) {
                        checkActive(expectedExecutionId)
                        val progress = LoadSubtitleTrackJob(this, expectedExecutionId, replayJob, index, sourceId)
                        // The check lambda lets the resolver stop midway once the run is stopped
                        // or replaced.
                        val output = repository.resolve(replayJob.item, replayJob.language, target, { checkActive(expectedExecutionId) }) {
                            progress(it)
                        }
                        // The saved target joins the row's outputs ("Saved <language> subtitles").
                        executionLock.withLock {
                            checkActive(expectedExecutionId)
                            publishItems(
                                updateItem(state.value.jobs, sourceId) { item -> app.dispatch2.DispatchLambda(29, target, output, replayJob)(item) as QueueItem },
                                expectedExecutionId
                            )
                        }
                    }
                    // The row completes (DispatchFunction2 kind 0): a plan with a dubbing language
                    // finishes its subtitles and says dubbed audio is not available yet.
                    executionLock.withLock {
                        checkActive(expectedExecutionId)
                        publishItems(
                            updateItem(state.value.jobs, sourceId) { item -> DispatchFunction2(0, Ref.ObjectRef<StudioTvOutput?>(), replayJob)(item) as QueueItem },
                            expectedExecutionId
                        )
                    }
                } catch (err: CancellationException) {
                    // Rethrown ahead of the general catch so that a stop is not recorded as a row
                    // failure.
                    throw err
                } catch (error: Exception) {
                    // runCatching keeps a failing reporter from preventing the row from being
                    // marked Failed.
                    runCatching { errorReporter.invoke(error, "item_failed", sourceId) }
                    executionLock.withLock {
                        checkActive(expectedExecutionId)
                        // BatchRestoreException leaves the row handler and reaches the outer
                        // catch, which ends the whole run.
                        if (error is BatchRestoreException) throw error
                        publishItems(
                            updateItem(state.value.jobs, sourceId) { item ->
                                item.copy(status = JobStatus2.Failed, stage = error.message.orEmpty())
                            },
                            expectedExecutionId
                        )
                    }
                }
            }
        } catch (err: CancellationException) {
            throw err
        } catch (error: Exception) {
            // The outer catch sets only restoreError through updateState, so this message is never
            // written to the store.
            runCatching { errorReporter.invoke(error, "execution_failed", null) }
            updateState {
                it.copy(restoreError = "Nova couldn\u2019t save the Studio queue. Check available storage before leaving this screen.")
            }
        } finally {
            // NonCancellable lets this cleanup run even while the run's coroutine is being
            // cancelled; only a run whose id is still current changes the state.
            withContext(NonCancellable) {
                activeJob.compareAndSet(currentJob, null)
                if (executionId.get() == expectedExecutionId) {
                    // RowMapper kind 17: not running, no active row, the run's closing message.
                    updateState { RowMapper(17)(it) as QueueState }
                }
            }
        }
    }

    companion object {
        /** The rows that the given test does not match with this id. */
        @JvmStatic
        suspend fun processQueue(session: StudioQueueRunner, jobs: List<QueueItem>, plan: StudioTvPlan, executionId: Long) =
            session.processQueue(ArrayList(jobs.map { it.id }), plan, executionId)

        /**
         * Keeps the rows for which matches returns false; it returns an empty list when every row
         * matches.
         */
        fun filterOut(queue: List<QueueItem>, jobId: String, matches: (QueueItem, String) -> Boolean): List<QueueItem> =
            queue.filterNot { matches(it, jobId) }

        /**
         * Builds a new list in the same order; only rows with jobId are transformed and stamped
         * with the current time, and every row sharing that id is changed.
         */
        fun updateItem(
            queue: List<QueueItem>,
            jobId: String,
            transform: (QueueItem) -> QueueItem
        ): ArrayList<QueueItem> = ArrayList<QueueItem>(queue.size).apply {
            queue.forEach { current ->
                add(if (current.id != jobId) current else transform(current).copy(updatedAtMs = System.currentTimeMillis()))
            }
        }
    }
}
