/*
 * An IOException that also carries an HTTP-style status and retry delay.
 */
package app.media2

import java.io.IOException

class StatusIoException(
    val statusCode: Int,
    val retryAfterMillis: Long,
    message: String,
) : IOException(message)
