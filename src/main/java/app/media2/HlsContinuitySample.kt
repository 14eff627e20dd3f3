/*
 * Records one HLS segment's sequence number, its optional program date time and its duration in
 * milliseconds.
 */
package app.media2

data class HlsContinuitySample(
    val sequence: Long,
    val programDateTimeMs: Long?,
    val durationMs: Long,
) {
    /**
     * The printed name carries a fixed prefix that differs from the class name.
     */
    override fun toString(): String =
        "RayHlsContinuitySample(sequence=" + sequence + ", programDateTimeMs=" + programDateTimeMs +
            ", durationMs=" + durationMs + ")"
}
