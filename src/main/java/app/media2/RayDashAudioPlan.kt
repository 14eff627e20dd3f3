/*
 * Holds a millisecond start and end time with a list of periods.
 */
package app.media2

internal data class RayDashAudioPlan(
    val startTimeMs: Long,
    val endTimeMs: Long,
    val periods: List<*>,
) {
    override fun hashCode(): Int =
        (startTimeMs.hashCode() * 31 + periods.hashCode()) * 31 + endTimeMs.hashCode()

    /**
     * Prints only the period count, not the times.
     */
    override fun toString(): String =
        "RayDashAudioPlan(periods=${periods.size})"
}
