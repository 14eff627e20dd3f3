/*
 * Suspends until the wrapped job completes, or returns null at once when there is no job.
 */
package app.media2

import kotlinx.coroutines.Job

internal class SuspendSourceTask(private val source: Job?) {
    suspend fun run(): Unit? = source?.join()
}
