/*
 * Two queue edits on a PlaybackSession, each run under the session's mutex after ensureOwned. One
 * removes a video unless it is the active one; the other removes only a single failed entry. Both
 * publish the new job list before recording an outcome state.
 */
package app.media2

import kotlinx.coroutines.sync.withLock

suspend fun PlaybackSession.removeActiveVideo(id: String) {
    mutex.withLock {
        ensureOwned()
        // For the active id, the loop retries compareAndSet until it wins. A stopped session
        // resets to a fresh QueueState; otherwise only the message is changed.
        if (state.value.activeJobId == id) {
            // The running video cannot be removed; report it instead.
            while (true) {
                val old = state.value
                val f2 =
                    if (stopped) {
                        QueueState()
                    } else {
                        old.copy(message = "Pause the queue before removing the active video.")
                    }

                if (state.compareAndSet(old, f2)) {
                    break
                }
            }
        } else {
            val item = state.value.jobs.find { it.id == id }
            val filter = state.value.jobs.filter { it.id != id }
            publishItems(filter, null)
            // An unknown id still publishes the unchanged list and reports an empty title.
            updateState(ErrorCodeState(item?.title ?: "", 9))
        }
    }
}

suspend fun PlaybackSession.markFailedVideoRemoved(id: String) {
    mutex.withLock {
        ensureOwned()
        // Only a single failed entry with this id is removed.
        val single = state.value.jobs.singleOrNull { it.id == id }
        if (single != null && single.status == JobStatus2.Failed) {
            val filter = PlaybackSession.filterOut(state.value.jobs, id, ContentTypeProvider(18))
            publishItems(filter, null)
            updateState(ItemOutcomeUpdate(3, single))
        }
    }
}
