/*
 * Groups the cues for one microsecond time span with an auto-line flag.
 */
package app.media2

internal data class RayDashSidecarInterval(
    val startUs: Long,
    val endUs: Long,
    val cues: List<Cue>,
    val autoLine: Boolean,
)
