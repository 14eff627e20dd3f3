/*
 * Gates reading on a one-time timeline check. While pending, verifyTimeline returns false until
 * the track selector is ready, or throws if required is true. Once ready, it passes the first
 * non-null of selectedId and the selected duration to onVerified and clears pending, so later
 * calls return true at once.
 */
package app.media2

import java.io.IOException

class TimelineVerifier(
    private val onVerified: ((Long) -> Unit)?,
    private var pending: Boolean
) {
    /** Reads stop at the source's first 8 MiB while the timeline is not verified yet. */
    val headOnly: Boolean get() = pending

    fun verifyTimeline(tracks: AudioTrackSelector, required: Boolean): Boolean {
        if (!pending) return true
        if (!tracks.isReady()) {
            if (required) throw IOException("The video timeline could not be verified. Try another source.")
            return false
        }
        val duration = listOf(
            tracks.selectedId,
            tracks.getSelectedDuration()
        ).firstNotNullOfOrNull { it }
            ?: throw IOException("The video timeline could not be verified. Try another source.")
        onVerified?.invoke(duration)
        pending = false
        return true
    }
}
