/*
 * Holds one audio period's timing in milliseconds, its selection, format, initialization resource
 * and segment list, and prints none of them.
 */
package app.media2

data class DashAudioPeriod(
    val startMs: Long,
    val durationMs: Long,
    val timeOffsetMs: Long,
    val selection: MountedPeriod,
    val format: androidx.media3.common.Format,
    val initialization: RayDashResource,
    val segments: List<Any?>
) {
    override fun toString(): String = "RayDashAudioPeriod([redacted])"
}
