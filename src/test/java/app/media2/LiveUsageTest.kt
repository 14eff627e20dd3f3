package app.media2

import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LiveUsageTest {
    private fun usage(
        state: String,
        remainingSeconds: Long? = null,
        unlimited: Boolean = false,
        resetAt: String? = null,
        availableAgainAt: String? = null,
        meter: String? = null,
        shared: Boolean? = null,
        long: SessionAllowance? = null,
        short: SessionAllowance? = null,
    ) = LiveUsage(
        state, meter, null, null, remainingSeconds, unlimited, null, null, null, resetAt, availableAgainAt,
        null, null, null, shared, short, long,
    )

    /**
     * Each allowance state of the account's live usage shows its own label, allowance and note:
     * available with time left, exhausted until its reset, paused until it is available again, not
     * included in the plan, and the per-session allowances of an unshared live meter.
     */
    @Test
    fun allowanceStatesHaveTheirMessages() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val locale = Locale.US
            val same: (String) -> String = { it }
            val available = usage(" Available ", remainingSeconds = 3_720)
            assertEquals("Available", available.stateLabel)
            assertEquals("1 h 02 min", available.allowanceText(locale, same))
            assertNull(available.availabilityNote(locale, same))

            val exhausted = usage("exhausted", remainingSeconds = 0, resetAt = "2026-12-16T00:00:00Z")
            assertEquals("Allowance used", exhausted.stateLabel)
            assertEquals("0 s", exhausted.allowanceText(locale, same))
            val reset = AccountSets.formatInstantForDisplay("2026-12-16T00:00:00Z", locale)
            assertEquals("Available again $reset", exhausted.availabilityNote(locale, same))
            assertEquals("Resets $reset", exhausted.periodNote(locale, same))
            assertEquals("No reset is scheduled", usage("exhausted").availabilityNote(locale, same))

            val paused = usage("paused", availableAgainAt = "2026-12-15T18:30:00Z")
            assertEquals("Temporarily paused", paused.stateLabel)
            assertEquals("Available again Dec 15, 2026, 6:30 PM", paused.availabilityNote(locale, same).orEmpty().replace('\u202f', ' '))
            assertEquals("Try again later", usage("paused").availabilityNote(locale, same))

            val notEntitled = usage("Not-Entitled", unlimited = true)
            assertEquals("Not included in this plan", notEntitled.stateLabel)
            assertEquals("Not included", notEntitled.allowanceText(locale, same))

            val sessions = usage(
                "available", unlimited = true, meter = "live_subtitle_sessions", shared = false,
                long = SessionAllowance(1, 3, 2, false, true), short = SessionAllowance(0, null, null, true, true),
            )
            assertEquals("Long sessions: 2 remaining · Short sessions: Unlimited", sessions.allowanceText(locale, same))
            assertEquals("Status unavailable", usage("suspended").stateLabel)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
