/*
 * Describes one audio track option; only index and audioOrdinal have no default.
 */
package app.media2

data class RayAudioTrackCandidate(
    val index: Int,
    val trackId: String? = null,
    val audioOrdinal: Int,
    val mimeType: String? = null,
    val language: String? = null,
    val label: String? = null,
    val channelCount: Int? = null,
    val sampleRate: Int? = null,
    val transportStreamId: Int? = null
)
