/*
 * Groups a playback clock with clip bounds and manifest end, in microseconds.
 */
package app.media2

data class RayDashVisiblePeriod(
    val clock: PlaybackClock,
    val clipStartUs: Long,
    val clipEndUs: Long,
    val endInManifestUs: Long,
)
