/*
 * An IllegalStateException carrying an optional status code and reason.
 */
package app.media2

class ErrorCodeStateException(val statusCode: Int?, message: String, val reason: String?) : IllegalStateException(message)
