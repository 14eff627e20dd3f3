package app.media2

import h7.m_2
import app.core.a_2
import n7.b0_2
import n7.d0_2
import n7.r1_2
import u6.w0_2
import u6.x0_2
import vi.c_2

/**
 * Wraps a source so its periods and timeline are shifted by startOffset, read once from the
 * playlist tags.
 */
class FinalizedSource(mediaSource: m_2, val timestamper: c_2) : r1_2(mediaSource) {

    var startOffset: Long? = null

    override fun b(mediaPeriodId: d0_2, allocator: a_2, positionUs: Long): b0_2 {
        // Shift into the inner source's time, never below zero: offset 5_000_000 and position
        // 3_000_000 give 0.
        val adjusted = (positionUs - (startOffset ?: 0L)).let { if (it < 0) 0L else it }
        val inner = k.b(mediaPeriodId, allocator, adjusted)
        return OffsetMediaPeriod(inner, timestamper, startOffset ?: 0L)
    }

    override fun n(mediaPeriod: b0_2) {
        // Only periods created by b can come back here.
        val wrapped = mediaPeriod as OffsetMediaPeriod
        k.n(wrapped.mediaPeriod)
    }

    override fun p() {
        super.p()
        startOffset = null
    }

    override fun z(newTimeline: x0_2) {
        // Read once per preparation; p() clears it.
        if (startOffset == null) {
            val window = newTimeline.m(0, w0_2(), 0L)
            val tags = ((window.d as h7.j).b.b)
            // The playlist tag gives the start offset in milliseconds; it is kept in microseconds.
            val startTime = tags.firstOrNull { it.startsWith("#EXT-X-RAY-START-MS:") }?.substringAfter(':')
            // A missing or unparsable tag gives 0 and a negative one is clamped to 0; "1500" gives
            // 1_500_000.
            val micros = startTime?.toLongOrNull()?.let {
                if (it < 0) 0L else it
            }?.times(1000) ?: 0L
            startOffset = micros
        }
        // The branch above always leaves startOffset non-null, so this throw is not reached.
        val wrappedTimeline = OffsetTimeline(newTimeline, startOffset ?: throw IllegalArgumentException("Required value was null."))
        m(wrappedTimeline)
    }
}
