/*
 * Plain value carrying one request's status, id, duration and rejection flag.
 */
package app.media2

data class RequestDiagnostic(
    val status: Int?,
    val requestId: String?,
    val durationMs: Long,
    val rejectedBody: Boolean,
)
