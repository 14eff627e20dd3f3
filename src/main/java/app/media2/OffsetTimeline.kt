package app.media2

// Shifts the wrapped timeline's period and window times by a fixed offset
class OffsetTimeline(timeline: androidx.media3.common.Timeline, private val epochOffsetMs: Long) :
    n7.s_2(timeline) {
    override fun f(
        windowIndex: Int,
        period: u6.v0_2,
        setTargetOffset: Boolean
    ): u6.v0_2 {
        val shiftedPeriod: u6.v0_2 = b.f(
            windowIndex, period, setTargetOffset
        )
        // Zeroes the period's e field and shifts d by the offset.
        shiftedPeriod.e = 0L
        val adsState = shiftedPeriod.d
        // Fields holding this sentinel are left untouched so they stay recognisable.
        if (adsState != -9223372036854775807L) {
            shiftedPeriod.d = adsState + epochOffsetMs
        }
        return shiftedPeriod
    }

    override fun m(
        windowIndex: Int,
        window: u6.w0_2,
        timestamp: Long
    ): u6.w0_2 {
        super.m(
            windowIndex, window, timestamp
        )
        // p must be read before it is zeroed below. Example: p 2000 and offset 1000 give newTime
        // 3000.
        val currentTimestamp = window.p
        val newTime = currentTimestamp + epochOffsetMs

        val type = window.m
        if (type != -9223372036854775807L) {
            window.m = type + newTime
        }

        val startDate = window.l
        if (startDate != -9223372036854775807L) {
            window.l = startDate + newTime
        }

        val startTimeMs = window.f
        if (startTimeMs != -9223372036854775807L) {
            // f is reduced by newTime / 1000, so 3000 subtracts 3, while m and l get the full 3000
            // added.
            window.f = startTimeMs - (newTime / 1000L)
        }

        window.p = 0L
        return window
    }
}
