package app.queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Runs a portal import's requests one at a time, off the caller's thread (fetchWithRetry's client). */
class PageQueue {
    private val mutex = Mutex()

    suspend fun execute(request: suspend () -> Any?): Any? = mutex.withLock { withContext(Dispatchers.IO) { request() } }
}
