/*
 * Bounds a provider import by cancellation and by elapsed time, four hours by default, measured
 * with System.nanoTime from construction. checkActive throws CancellationException after cancelAll
 * and IllegalStateException once the limit has passed. cancelAll disconnects the registered
 * connections.
 */
package app.media2

import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class ImportWatchdog(private val timeoutMillis: Long = 4L * 60L * 60L * 1000L) {
    private val startNanos = System.nanoTime()
    private val cancelled = AtomicBoolean()
    private val connections = ConcurrentHashMap.newKeySet<HttpURLConnection>()

    fun checkActive() {
        if (cancelled.get()) throw CancellationException("Provider import cancelled")
        if ((System.nanoTime() - startNanos) / 1_000_000L >= timeoutMillis) {
            error("The provider import exceeded its time limit. Saved items remain available; refresh the source to resume.")
        }
    }

    fun register(connection: HttpURLConnection) {
        // The connection is added before the flag is read, so a cancelAll running at the same time
        // either disconnects it in its loop or this branch does.
        connections += connection
        // A connection registered after cancellation is closed right away.
        if (cancelled.get()) {
            connections -= connection
            connection.disconnect()
            checkActive()
        }
    }

    fun unregister(connection: HttpURLConnection) {
        connections -= connection
    }

    fun cancelAll() {
        cancelled.set(true)
        connections.forEach { it.disconnect() }
        connections.clear()
    }
}
