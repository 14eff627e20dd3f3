/*
 * Carries a probe's final URI, optional type and length, completeness flag and bytes.
 */
package app.media2

data class RayMediaProbeResponse(
    val finalUri: String,
    val contentType: String?,
    val contentLength: Long?,
    val complete: Boolean,
    val bytes: ByteArray,
)
