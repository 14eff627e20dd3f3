/*
 * Loads a studio queue batch into the runner's state while holding the runner's execution lock. It
 * marks the batch unloaded and fetches jobs from the queue store, refreshing after the manual
 * hooks when manual is set. It then stores the jobs as loaded; a failure stores loaded with an
 * error message instead.
 */
package app.media2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

suspend fun RestoreQueueCoroutine(session: StudioQueueRunner, force: Boolean, manual: Boolean) {
    val lock = session.executionLock
    lock.lock()
    try {
        val state = session.state
        if (state.value.running) return
        // A loaded batch reloads only with force or manual; early returns still unlock in finally.
        if (state.value.loaded && !force && !manual) return
        // A stopped runner resets the state to an empty StudioBatch at every update.
        state.update { if (session.stopped) StudioBatch() else it.copy(loaded = false) }
        try {
            val jobs = if (manual) {
                session.onManualRestore()
                session.checkActive(null)
                ((session.dataStore.queueStore as Lazy<*>).value as QueueSnapshot).refreshQueue()
            } else ((session.dataStore.queueStore as Lazy<*>).value as QueueSnapshot).loadQueue()
            session.checkActive(null)
            // Remember the ids of jobs that were paused by an interruption
            session.placeholder = if (manual) emptySet() else jobs
                .filter { it.status == JobStatus2.Paused && it.stage == "Interrupted — press Start to resume" }
                .mapTo(LinkedHashSet()) { it.id }
            state.update {
                if (session.stopped) StudioBatch() else it.copy(
                    jobs = jobs,
                    loaded = true,
                    restoreError = null,
                    legacyRecoveryRequired = false,
                    legacyRecoveryRevision = it.legacyRecoveryRevision + if (manual) 1 else 0
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not recorded as a restore error.
            throw e
        } catch (e: Exception) {
            runCatching { session.errorReporter(e, "restore_failed", null) }
            // FallbackStateHolder failures ask for saved-queue recovery, not support.
            val legacy = e is FallbackStateHolder
            state.update {
                if (session.stopped) StudioBatch() else it.copy(
                    loaded = true,
                    restoreError = if (legacy) "Recover saved queue"
                    else "Ray couldn't restore this batch. Contact Ray Support before retrying.",
                    legacyRecoveryRequired = legacy
                )
            }
        }
    } finally {
        lock.unlock(null)
    }
}
