/*
 * Models a live-usage allowance snapshot and turns it into display strings. Each text method
 * passes fixed English phrases through the supplied localize function. Seconds are formatted by
 * ChannelRenderer.formatSeconds and instants by AccountSets.formatInstantForDisplay.
 * normalizedState drives the state-dependent methods, and allowanceText defers to sessionsSummary
 * for unshared live subtitle sessions.
 */
package app.media2

import java.util.Locale

data class LiveUsage(
    val state: String,
    val meter: String?,
    val usedSeconds: Long?,
    val limitSeconds: Long?,
    val remainingSeconds: Long?,
    val unlimited: Boolean,
    val periodStartsAt: String?,
    val periodEndsAt: String?,
    val periodRenews: Boolean?,
    val resetAt: String?,
    val availableAgainAt: String?,
    val sittingCount: Long?,
    val sourceSeconds: Long?,
    val translatedSeconds: Long?,
    val sharedWithFileJobs: Boolean?,
    val shortAllowance: SessionAllowance?,
    val longAllowance: SessionAllowance?,
) {
    /**
     * Trims, lowercases with the root locale and turns hyphens into underscores, so " Not-Entitled
     * " becomes not_entitled; recomputed on every read.
     */
    val normalizedState: String
        get() = state.trim().lowercase(Locale.ROOT).replace('-', '_')

    /**
     * Unknown or empty states fall to Status unavailable; these labels are not passed through
     * localize.
     */
    val stateLabel: String
        get() = when (normalizedState) {
            "available" -> "Available"
            "exhausted" -> "Allowance used"
            "paused" -> "Temporarily paused"
            "not_entitled" -> "Not included in this plan"
            else -> "Status unavailable"
        }

    /**
     * Requires an explicit false, so a null sharedWithFileJobs does not count as unshared.
     */
    val isLiveSubtitleUnshared: Boolean
        get() = meter == "live_subtitle_sessions" && sharedWithFileJobs == false

    /**
     * Checks run in priority order: not entitled, unshared live sessions, unlimited, remaining
     * seconds, then shared allowance; e.g. unlimited with remainingSeconds 60 yields Unlimited.
     */
    fun allowanceText(locale: Locale, localize: (String) -> String): String {
        if (normalizedState == "not_entitled") return localize("Not included")
        if (isLiveSubtitleUnshared) {
            return sessionsSummary(localize) ?: localize("Unavailable")
        }
        if (unlimited) return localize("Unlimited")
        remainingSeconds?.let {
            // A null from formatSeconds falls back to Unavailable.
            return ChannelRenderer.formatSeconds(it, locale) ?: localize("Unavailable")
        }
        if (sharedWithFileJobs == true) return localize("Shared Cloud allowance")
        return localize("Unavailable")
    }

    fun usageSummary(locale: Locale, localize: (String) -> String): String? {
        val source = sourceSeconds?.let { "${localize("Source")} ${ChannelRenderer.formatSeconds(it, locale)}" }
        val translated = translatedSeconds?.let { "${localize("Translated")} ${ChannelRenderer.formatSeconds(it, locale)}" }
        // Joins the present parts with a middle dot and returns null when neither seconds value is
        // set.
        return listOfNotNull(source, translated).takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    /**
     * Uses the first timestamp present, in the order reset, period end, period start.
     */
    fun periodNote(locale: Locale, localize: (String) -> String): String {
        resetAt?.let {
            return "${localize("Resets")} ${AccountSets.formatInstantForDisplay(it, locale)}"
        }
        periodEndsAt?.let {
            return "${localize("Usage period ends")} ${AccountSets.formatInstantForDisplay(it, locale)}"
        }
        periodStartsAt?.let {
            return "${localize("Started")} ${AccountSets.formatInstantForDisplay(it, locale)}"
        }
        return localize("Period unavailable")
    }

    /**
     * Only the exhausted and paused states produce a note; exhausted reads resetAt, while paused
     * reads availableAgainAt.
     */
    fun availabilityNote(locale: Locale, localize: (String) -> String): String? {
        return when (normalizedState) {
            "exhausted" -> resetAt?.let {
                "${localize("Available again")} ${AccountSets.formatInstantForDisplay(it, locale)}"
            } ?: localize("No reset is scheduled")
            "paused" -> availableAgainAt?.let {
                "${localize("Available again")} ${AccountSets.formatInstantForDisplay(it, locale)}"
            } ?: localize("Try again later")
            else -> null
        }
    }

    fun sessionsSummary(localize: (String) -> String): String? {
        // Repeats allowanceText's gate, so direct callers get null for other meters; long sessions
        // are listed before short ones.
        if (!isLiveSubtitleUnshared || normalizedState == "not_entitled") return null
        val parts = listOfNotNull(
            longAllowance?.describeRemaining(localize)?.let { "${localize("Long sessions")}: $it" },
            shortAllowance?.describeRemaining(localize)?.let { "${localize("Short sessions")}: $it" },
        )
        // Null when neither allowance yields text, which makes allowanceText show Unavailable.
        return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    /**
     * Prints the label RayLiveUsage rather than the class name, listing every property.
     */
    override fun toString(): String =
        "RayLiveUsage(state=$state, meter=$meter, usedSeconds=$usedSeconds, limitSeconds=$limitSeconds, " +
            "remainingSeconds=$remainingSeconds, unlimited=$unlimited, periodStartsAt=$periodStartsAt, " +
            "periodEndsAt=$periodEndsAt, periodRenews=$periodRenews, resetAt=$resetAt, " +
            "availableAgainAt=$availableAgainAt, sittingCount=$sittingCount, sourceSeconds=$sourceSeconds, " +
            "translatedSeconds=$translatedSeconds, sharedWithFileJobs=$sharedWithFileJobs, " +
            "shortAllowance=$shortAllowance, longAllowance=$longAllowance)"
}
