/*
 * Describes one remote HLS segment, with an optional map, byte range, encryption and program
 * date-time.
 */
package app.media2

internal data class RayRemoteSegment(
    val sequence: Long,
    val durationSeconds: Double,
    val url: String,
    val discontinuity: Boolean,
    val mapResource: RayRemoteHlsMapResource?,
    val byteRange: RayRemoteHlsByteRange?,
    val encryption: RayRemoteHlsEncryption?,
    val programDateTimeMs: Long?,
) {
    /**
     * Returns a copy in which only the discontinuity flag changes.
     */
    fun withDiscontinuity(discontinuity: Boolean): RayRemoteSegment {
        return copy(discontinuity = discontinuity)
    }
}
