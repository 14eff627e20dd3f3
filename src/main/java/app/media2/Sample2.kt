/*
 * Pairs wall-clock and elapsed timestamps and a duration with runtime measurements. toString
 * labels it as Sample.
 */
package app.media2

data class Sample2(
    val unixMs: Long,
    val elapsedMs: Long,
    val durationMs: Long,
    val measurements: RayRuntimeMeasurements
) {
    override fun toString(): String =
        "Sample(unixMs=$unixMs, elapsedMs=$elapsedMs, durationMs=$durationMs, measurements=$measurements)"
}
