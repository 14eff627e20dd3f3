/*
 * Applies a progress report for one job to a StudioQueue while holding its mutex, and cancels
 * reports whose generation is out of date. The matching job gets a new status and error text.
 * Failures and first completions are saved through saveQueue, while other updates only replace the
 * in-memory state.
 */
package app.media2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

internal class ChannelStateUpdate(
    private val owner: StudioQueue,
    private val expectedRevision: Long,
    private val targetKey: String
) : ProgressCallback {
    override suspend fun invoke(updateSource: JobStatus, newValue: String?) {
        owner.mutex.withLock {
            if (owner.generation != expectedRevision) throw CancellationException("Studio execution ended")
            owner.requireSignedIn()
            val updated = owner.state.value.jobs.map { job ->
                if (job.media.id == targetKey) {
                    job.copy(status = updateSource.toItemStatus(), lastError = newValue ?: (updateSource as? PlaybackFailure)?.message)
                } else {
                    job
                }
            }
            // Throws unless exactly one job has the target id.
            val previous = owner.state.value.jobs.single { it.media.id == targetKey }
            val completionForConversion = updateSource is CompletedSubtitleJob && previous.status != ItemStatus.Completed
            if (updateSource is PlaybackFailure || completionForConversion) {
                owner.saveQueue(updated)
            } else {
                owner.state.value = owner.state.value.copy(jobs = updated)
            }
        }
    }
}
