package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore

/**
 * Fetches session tokens on the IO dispatcher.
 *
 * Token calls are guarded by [mutex].
 */
object SessionTokenProvider {

    private val mutex = Semaphore(2)

    suspend fun fetchSessionToken(uid: String, endpoint: String, capabilityKey: String): String? {
        mutex.acquire()
        // mutex.release() runs in finally whether the fetch returns, throws or is cancelled.
        return try {
            withContext(Dispatchers.IO) {
                // capabilityKey is passed before endpoint, unlike this method's own order.
                CloudSyncWriter.fetchSessionTokenUnlocked(uid, capabilityKey, endpoint)
            }
        } finally {
            mutex.release()
        }
    }
}
