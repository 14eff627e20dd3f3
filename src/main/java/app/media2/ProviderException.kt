package app.media2

import java.io.IOException

/**
 * Extends IOException, so handlers of I/O failures also catch it.
 */
class ProviderException(
    val statusCode: Int,
    val code: String,
    val retryable: Boolean,
    val retryAfterMs: Long,
    override val message: String,
    val support: String?,
    val logs: String?,
) : IOException(message)
