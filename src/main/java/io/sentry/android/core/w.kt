package io.sentry.android.core

import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import app.ui.shape.RequestCallback

/**
 * R8's merged runnables kept under this name; only kind 29 has a maker (RequestCallback's
 * timeout kind, WorkManager's time limiter): the timed-out work is stopped through the limiter's
 * launcher ([RequestCallback.info]) with WorkManager's timeout reason (3), as the library does.
 */
class w(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            29 -> ((first as RequestCallback).info as WorkLauncher).stopWork(second as StartStopToken, 3)
            else -> throw UnsupportedOperationException("w kind $kind")
        }
    }
}
