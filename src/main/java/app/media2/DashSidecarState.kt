/*
 * Holds the subtitle sidecar state for one track key and turns a playback position into the cues
 * shown at that moment. The secondary constructors derive the flags: after a load, a non-null key
 * with no transcript counts as failed, and a non-null pending key counts as loading.
 */
package app.media2

import kotlin.jvm.internal.Ref
import androidx.media3.common.text.Cue

data class DashSidecarState(
    val key: String? = null,
    val loading: Boolean = false,
    val failed: Boolean = false,
    val data: TranscriptBuilder? = null,
) {
    /** The loader's result for [trackId]: its [transcript], or none when the load failed. */
    constructor(trackId: String?, transcript: TranscriptBuilder?) : this(trackId, false, trackId != null && transcript == null, transcript)

    /** [key] chosen and its transcript still loading. */
    constructor(key: String?, pending: Nothing?) : this(key, key != null, false, pending)

    fun cues(positionMs: Long): List<Cue> {
        // Positions outside 0 to 43,200,000 ms (12 hours) give no cues, which also keeps the
        // microsecond product far from overflow.
        if (positionMs !in 0..43_200_000L) return emptyList()
        val us = positionMs * 1000
        val state = data
        val wrapper = state?.segmentWrapper
        val intervals = ArrayList<RemoteFileNode>()
        if (state != null && wrapper != null) {
            // Fills intervals from the wrapper's whole interval range for the time in
            // microseconds.
            IntervalIndex.collect(Ref.IntRef(), wrapper, us, intervals, 0, wrapper.intervals.size)
        }
        val row = intervals
        val out = ArrayList<Cue>()
        var autoLine = 0
        row.forEach { interval ->
            val cues = ArrayList<Cue>(interval.cues.size)
            interval.cues.forEach { entry ->
                cues += if (interval.autoLine) entry.buildUpon().apply {
                    // Auto-positioned cues stack as line numbers counted from the bottom: the
                    // first gets -1, the next -2, and the counter runs on across intervals.
                    setLine(-1f - autoLine, 1)
                    autoLine++
                }.build() else entry
            }
            out += cues
        }
        return out
    }

    override fun toString(): String =
        "RayDashSidecarState(loading=$loading, failed=$failed, intervals=${data?.intervals.orEmpty().size})"
}
