/*
 * Holds microsecond offsets and the media and presentation bounds of a fragmented MP4 edit; the
 * end bounds may be null.
 */
package app.media2

internal data class RayFragmentedMp4EditTimeline(
    val offsetUs: Long,
    val mediaStartUs: Long,
    val mediaEndUs: Long?,
    val presentationStartUs: Long,
    val presentationEndUs: Long?,
    val normalizedMediaTimeTicks: Long,
    val residualOffsetUs: Long,
)
