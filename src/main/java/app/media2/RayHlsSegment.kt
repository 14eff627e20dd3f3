/*
 * Describes one HLS segment: resource, sequence, duration, optional initialization resource and
 * discontinuity.
 */
package app.media2

private data class RayHlsSegment(
    val resource: RayHlsResource,
    val sequence: Long,
    val duration: Double,
    val initialization: RayHlsResource?,
    val discontinuity: Boolean
)
