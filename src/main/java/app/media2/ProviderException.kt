package app.media2

import java.io.IOException

/**
 * Extends IOException, so handlers of I/O failures also catch it.
 */
class ProviderException(
    val httpStatus: Int,
    val errorCode: String,
    val retryable: Boolean,
    val retryAfterMs: Long,
    val safeMessage: String,
    val requestId: String?,
    val upstreamRequestId: String?,
) : IOException(safeMessage) {
    /** How long to wait before retrying, in milliseconds; -1 when the service named no delay. */
    val retryDelay: Long get() = retryAfterMs
}
