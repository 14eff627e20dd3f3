/*
 * Media3 timeline wrapper that moves each window's start to the start of its first period and
 * lengthens periods and windows by that shift. Periods report positionInWindowUs 0, and their
 * durationUs grows by epochOffsetMs. Windows grow their duration and default position by
 * positionInFirstPeriodUs plus that offset, move windowStartTimeMs back by the same amount in
 * milliseconds, and report positionInFirstPeriodUs 0.
 */
package app.media2

// Shifts the wrapped timeline's period and window times by a fixed offset
class OffsetTimeline(timeline: androidx.media3.common.Timeline, private val epochOffsetMs: Long) :
    androidx.media3.exoplayer.source.ForwardingTimeline(timeline) {
    override fun getPeriod(
        windowIndex: Int,
        period: androidx.media3.common.Timeline.Period,
        setTargetOffset: Boolean
    ): androidx.media3.common.Timeline.Period {
        val shiftedPeriod: androidx.media3.common.Timeline.Period = timeline.getPeriod(
            windowIndex, period, setTargetOffset
        )
        shiftedPeriod.positionInWindowUs = 0L
        val adsState = shiftedPeriod.durationUs
        // A duration equal to -9223372036854775807L is left as it is, and only other values are
        // extended.
        if (adsState != -9223372036854775807L) {
            shiftedPeriod.durationUs = adsState + epochOffsetMs
        }
        return shiftedPeriod
    }

    override fun getWindow(
        windowIndex: Int,
        window: androidx.media3.common.Timeline.Window,
        timestamp: Long
    ): androidx.media3.common.Timeline.Window {
        super.getWindow(
            windowIndex, window, timestamp
        )
        val currentTimestamp = window.positionInFirstPeriodUs
        // Example: positionInFirstPeriodUs 2,000,000 and an offset of 500,000 give 2,500,000. A
        // window duration of 10,000,000 becomes 12,500,000, and windowStartTimeMs drops by 2,500.
        val newTime = currentTimestamp + epochOffsetMs

        val type = window.durationUs
        if (type != -9223372036854775807L) {
            window.durationUs = type + newTime
        }

        val startDate = window.defaultPositionUs
        if (startDate != -9223372036854775807L) {
            window.defaultPositionUs = startDate + newTime
        }

        val startTimeMs = window.windowStartTimeMs
        if (startTimeMs != -9223372036854775807L) {
            window.windowStartTimeMs = startTimeMs - (newTime / 1000L)
        }

        window.positionInFirstPeriodUs = 0L
        return window
    }
}
