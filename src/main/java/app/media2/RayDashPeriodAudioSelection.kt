/*
 * Holds the fields that describe one period's audio track: timing, start index, bitrate, codec,
 * language, label, channel and sample-rate counts, role and selection flags. toString prints only
 * the period number and a fixed explicit=true.
 */
package app.media2

data class MountedPeriod(
    val period: Int,
    val explicitId: String?,
    val durationMs: Long,
    val startIndex: Int,
    val startTimeMs: Long?,
    val bitrate: Int,
    val codec: String?,
    val language: String?,
    val label: String?,
    val channelCount: Int?,
    val sampleRate: Int?,
    val roleFlags: Int,
    val mimeType: String?,
    val selectionFlags: Int?
) {
    override fun toString(): String = "RayDashPeriodAudioSelection(period=$period, explicit=true)"
}
