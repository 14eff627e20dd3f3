/*
 * Bundles an HLS variant's size, bitrates and optional codec string into one comparable value.
 */
package app.media2

data class RayHlsVideoFingerprint(
    val width: Int,
    val height: Int,
    val averageBitrate: Int,
    val peakBitrate: Int,
    val codecs: String?,
)
