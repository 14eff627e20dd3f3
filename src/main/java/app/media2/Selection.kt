/*
 * Chosen media with optional companion video, bandwidth and audio track.
 */
package app.media2

data class Selection(
    val media: String,
    val companionVideo: String?,
    val bandwidth: Long,
    val sourceAudioSelection: AudioTrackSelection?
)
