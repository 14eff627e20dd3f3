/*
 * Holds a live playback snapshot; tuneId defaults to 1.
 */
package app.media2

data class RayLivePlaybackState(
    val state: String,
    val positionMs: Long,
    val delayMs: Long,
    val tuneId: Int = 1,
)
