package app.media2

import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean

class HttpConnectionHolder(val connection: HttpURLConnection) {
    val cancelled = AtomicBoolean()
    val scope = gj.f1_2.a()

    /** Launches the cancellation at most once. */
    fun cancel() {
        // Only the caller that flips the flag from false launches the job; later calls do nothing.
        if (cancelled.compareAndSet(false, true))
            gj.f1_2.r(ConnectionCanceller.scope, null, null, androidx.lifecycle.t_2(this, null, 9), 3)
    }
}
