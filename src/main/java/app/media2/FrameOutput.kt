/*
 * Carries one optional PCM frame, its timestamp in microseconds and an end-of-stream flag.
 */
package app.media2

import io.garronor.ray.RaySoftwarePcmFrame

data class FrameOutput(
    val frame: RaySoftwarePcmFrame?,
    val timeUs: Long,
    val end: Boolean,
) {
    override fun toString(): String = "Output(frame=$frame, timeUs=$timeUs, end=$end)"
}
