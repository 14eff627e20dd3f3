/*
 * Pairs a video stream URL with an optional separate audio URL and a bandwidth.
 */
package app.media2

data class MediaSelection(
    val videoUrl: String,
    val audioUrl: String?,
    val bandwidth: Long
)
