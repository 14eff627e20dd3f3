/*
 * Two suspend steps over a LiveSubtitlePipeline: runFirst waits for its job to finish, or returns
 * null when there is none, and runSecond calls process.
 */
package app.media2

internal class SuspendAction(val owner: LiveSubtitlePipeline) {
    suspend fun runFirst(): Unit? {
        val job = owner.job ?: return null
        job.join()
        return Unit
    }

    suspend fun runSecond(): Unit {
        owner.process()
    }
}
