package tasks

import app.media2.LiveSubtitlePipeline
import app.media2.fail
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The cue poll job LiveSubtitlePipeline.startPolling launches: it waits for the previous poll job
 * to end, then polls the active session's cues until the session ends, and shows why it ended.
 */
internal class ListenerHolder(
    private val pipeline: LiveSubtitlePipeline,
    private val previous: Job?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        previous?.join()
        val session = pipeline.activationSession ?: return
        try {
            pipeline.runLiveSession(session)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            pipeline.fail(error)
        }
    }
}
