package retry

import app.media2.ProviderException
import java.io.IOException

/**
 * Which failures of a request are tried again, chosen by kind (R8 merged the app's retry filters
 * into one class). Kind 29, the live subtitle session's creation: a refusal the service marks
 * retryable (busy, 5xx), or a connection that failed before any answer. The attempt that failed is
 * given as the second argument.
 */
class RetryFilter(private val kind: Int) : (Throwable, Int) -> Boolean {
    override fun invoke(error: Throwable, attempt: Int): Boolean = when (kind) {
        29 -> if (error is ProviderException) error.retryable else error is IOException
        else -> throw IllegalArgumentException("RetryFilter kind $kind")
    }
}
