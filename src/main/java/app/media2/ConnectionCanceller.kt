/*
 * Tracks live HTTP connections, each wrapped in an HttpConnectionHolder, so they can be cancelled
 * one at a time or all together. Once the closed flag is set, register cancels the new connection
 * and throws.
 */
package app.media2

import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionCanceller {
    val connections = ConcurrentHashMap<HttpURLConnection, HttpConnectionHolder>()
    val closed = AtomicBoolean()

    fun register(connection: HttpURLConnection) {
        val response = HttpConnectionHolder(connection)
        // Registering the same connection a second time throws IllegalStateException.
        check(connections.putIfAbsent(connection, response) == null) {
            "The HTTP connection is already owned."
        }
        if (closed.get()) {
            response.cancel()
            throw CancellationException("HTTP owner closed")
        }
    }


    suspend fun unregister(
        connection: HttpURLConnection
    ) {
        val response = connections[connection] ?: return
        response.cancel()
        // NonCancellable lets close finish even when the calling coroutine is already cancelled.
        kotlinx.coroutines.withContext(kotlinx.coroutines.NonCancellable) { response.close() }
        // The entry is removed only if it still maps to this same holder.
        connections.remove(connection, response)
    }

    fun cancelAll() {
        for (
        response in connections.values
        ) {
            response.cancel()
        }
    }

    companion object {
        val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)
    }
}
