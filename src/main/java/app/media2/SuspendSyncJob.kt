/*
 * Keeps a programme guide's scroll position steady when its time window start moves. The desired
 * start is the current hour, or the programme's own hour if that programme started earlier. When
 * that differs from lastWindowStart, the scroll offset shifts by the difference at 300 units per
 * hour times the density factor, the new start is stored, and then the state scrolls.
 */
package app.media2

import androidx.compose.foundation.ScrollState
import java.time.ZoneId
import kotlin.math.roundToInt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState

internal suspend fun SuspendSyncJob(
    nowMs: Long,
    tz: ZoneId,
    state: ScrollState,
    contentDporInPx: Float,
    programs: MutableState<*>,
    lastWindowStart: MutableLongState,
) {
    val firstProgramStart = (programs.value as ChannelProgramme?)?.startsAtMs
    val desiredStart = BillingUtils.truncateToHour(nowMs, tz).let { now ->
        if (firstProgramStart != null && firstProgramStart < now) {
            BillingUtils.truncateToHour(firstProgramStart, tz)
        } else {
            now
        }
    }

    val currentStart = (lastWindowStart as MutableLongState).longValue
    if (desiredStart != currentStart) {
        val deltaMs = currentStart - desiredStart
        val curScroll = state.value
        // Shift the scroll position by the moved window start, 300 units per hour scaled by the factor
        val pxPerHour = 300f * contentDporInPx
        // Throws IllegalArgumentException if the density factor is zero, negative or NaN.
        require(pxPerHour.isFinite() && pxPerHour > 0f)
        // Example: the start moves from 10:00 back to 09:00, so deltaMs is 3,600,000, and with a
        // factor of 2 the scroll grows by 600 px, clamped to 0 through Int.MAX_VALUE.
        val newScroll = (deltaMs.toDouble() / 3600000L * pxPerHour + curScroll)
            .coerceIn(0.0, 2.147483647E9)
            .roundToInt()
        (lastWindowStart as MutableLongState).longValue = desiredStart
        state.scrollTo(newScroll)
    }
}
