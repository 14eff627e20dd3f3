/*
 * Under the store's mutex, sets every job whose media id equals speakerId to Dubbing and saves the
 * whole queue.
 */
package app.media2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

class MarkSpeakerDubbingTask(
    private val studioStore: QueueStore,
    private val expectedVersion: Long,
    private val speakerId: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        studioStore.mutex.withLock {
            // A generation that has moved past expectedVersion aborts this task before any change
            // is saved.
            if (studioStore.generation != expectedVersion) {
                throw CancellationException("Studio execution ended")
            }
            studioStore.requireSignedIn()
            studioStore.saveQueue(
                (studioStore.state.value as QueueState2).jobs.map { job ->
                    if (job.media.id == speakerId) {
                        job.copy(status = ItemStatus.Dubbing)
                    } else {
                        job
                    }
                }
            )
        }
    }
}
