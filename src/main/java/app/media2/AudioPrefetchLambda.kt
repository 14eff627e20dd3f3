/*
 * Suspends while the queue's restore runs on the IO dispatcher.
 */
package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun audioPrefetch(queue: StudioQueueRunner) {
    withContext(Dispatchers.IO) { queue.restore() }
}
