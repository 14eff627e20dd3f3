/*
 * Starts a queue of subtitle jobs for a playback session, or posts a message explaining why it
 * can't. All work runs under the session's mutex and only if requestId still equals the session's
 * request counter, so a stale request does nothing. When the queue isn't running, it picks
 * restartable jobs, either all of them or only those in the session's ownership set. It then
 * either writes a warning into the state flow, or increments the counter, marks the state running
 * and launches the queue runner. Incrementing the counter makes every request id taken earlier
 * stale.
 */
package app.media2

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class SubtitleQueueStarter(private val session: PlaybackSession, private val requestId: Long, private val onlySelected: Boolean, private val userRecord: SubtitleLanguage, private val signedIn: Boolean) {
    suspend operator fun invoke() {
        val lock = session.mutexJob
        val isOnly = onlySelected
        val tracked = this.userRecord
        val cloudAvailable = true
        // Holding the lock for the whole body stops the counter check, state updates and job
        // launch from interleaving with another starter on the same session.
        lock.withLock {
            if (session.requestCounter.get() == requestId) {
                session.reset()
                if (session.state.value.running) {
                } else {
                    // The ownership set is read and then cleared, so it is used up by this attempt
                    // even when nothing gets started.
                    val owned = session.ownership
                    session.ownership = emptySet()
                    // When only selected jobs are wanted and the tracked language isn't running,
                    // the call ends here with ownership already cleared.
                    if (isOnly && !tracked.running) {
                    } else {
                        val items = session.state.value.jobs
                        val todo = ArrayList<QueueItem>()
                        for (item in items) {
                            if (JobHelper.isRestartable(item) && (!isOnly || owned.contains(item.id))) {
                                todo.add(item)
                            }
                        }
                        // Checks run in order: no jobs at all, then nothing to restart (the
                        // support text if any job needs review, else the regenerate hint), then
                        // cloud availability, then sign-in; null means start.
                        val warning = when {
                            session.state.value.jobs.isEmpty() -> "Add media before starting the queue."
                            todo.isEmpty() -> {
                                val all = session.state.value.jobs
                                var needsReview = false
                                if (all.any { it.status == JobStatus2.NeedsReview }) {
                                    needsReview = true
                                }
                                if (needsReview) {
                                    "Email Ray Support and include your Installation ID so the team can diagnose the issue faster."
                                } else {
                                    "Started tasks keep their settings. Use Regenerate to apply changes."
                                }
                            }
                            !cloudAvailable -> "Ray Cloud is not available on this plan. Review your plan in Settings."
                            !signedIn -> "Sign in to Ray before starting a cloud subtitle queue."
                            else -> null
                        }
                        // In selected-only mode an empty selection returns quietly without posting
                        // the warning.
                        if (isOnly && todo.isEmpty()) {
                        } else {
                            if (warning != null) {
                                val flow = session.state
                                // The compareAndSet loop retries until the update lands on an
                                // unchanged value; a stopped session gets a fresh QueueState
                                // instead of the warning.
                                while (true) {
                                    val current = flow.value
                                    val next = when {
                                        session.stopped -> QueueState()
                                        else -> current.copy(message = warning)
                                    }
                                    if (flow.compareAndSet(current, next)) break
                                }
                            } else {
                                // The new counter value is this run's token and is handed to
                                // processQueue.
                                val incremented = session.requestCounter.incrementAndGet()
                                val flow = session.state
                                while (true) {
                                    val current = flow.value
                                    val next = when {
                                        session.stopped -> QueueState()
                                        else -> current.copy(message = null, running = true)
                                    }
                                    if (flow.compareAndSet(current, next)) break
                                }
                                // The job starts lazily and is stored in activeJob before
                                // job.start(), so activeJob already holds it when the queue body
                                // begins.
                                val job = session.scope.launch(start = CoroutineStart.LAZY) {
                                    StudioQueueRunner.processQueue(session, todo, tracked, incremented)
                                }
                                session.activeJob.set(job)
                                job.start()
                            }
                        }
                    }
                }
            }
        }
    }
}
