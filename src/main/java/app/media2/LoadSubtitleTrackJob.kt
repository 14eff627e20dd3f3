/*
 * Updates a queue's job list with the progress of one step in a multi-step plan. The work runs
 * under the session mutex and only while checkActive(trackId) does not throw.
 */
package app.media2

import app.codec.SwitchFunction
import kotlinx.coroutines.flow.update

class LoadSubtitleTrackJob(
    private val owner: PlaybackSession,
    private val trackId: Long,
    private val requestedTrack: StudioExecution,
    private val baseIndex: Int,
    private val requestedLanguage: String
) {
    suspend operator fun invoke(progress: RayTvStudioProgress) {
        val mutex = owner.mutex
        mutex.lock()
        try {
            owner.checkActive(trackId)
            // Overall percentage across all planned steps
            val overallPct = ((requestedTrack.status.completedSteps.size + baseIndex) * 100 +
                ((progress.fraction ?: 0.01f) * 100).toInt()) / requestedTrack.plan.steps().size
            // For example, with 2 completed steps, baseIndex 1, fraction 0.5 and 4 planned steps,
            // the result is (300 + 50) / 4 = 87.
            owner.state.update { state ->
                if (owner.stopped) {
                    // A stopped session replaces the whole state with an empty QueueState.
                    QueueState()
                } else {
                    state.copy(
                        jobs = PlaybackSession.subtitlePolicy(
                            state.jobs,
                            requestedLanguage,
                            SwitchFunction(progress, overallPct, 3)
                        )
                    )
                }
            }
        } finally {
            // The unlock is in finally, so a throw from checkActive still releases the lock.
            mutex.unlock()
        }
    }
}
