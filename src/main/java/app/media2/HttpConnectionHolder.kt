package app.media2

import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HttpConnectionHolder(val connection: HttpURLConnection) {
    val cancelled = AtomicBoolean()
    val scope = MainScope()

    /** Launches the cancellation at most once. */
    fun cancel() {
        // Only the caller that flips the flag from false launches the job; later calls do nothing.
        if (cancelled.compareAndSet(false, true))
            ConnectionCanceller.scope.launch { connection.disconnect() }
    }

    /** Ends the holder once its connection is unregistered: disconnects it and cancels its scope. */
    fun close() {
        connection.disconnect()
        scope.cancel()
    }
}
