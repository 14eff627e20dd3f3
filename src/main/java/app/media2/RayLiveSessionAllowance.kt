/*
 * Holds used, limit and remaining counts for live sessions and turns them into display text. When
 * limitKnown is false, describeUsage reports usage as unavailable and describeRemaining returns
 * null.
 */
package app.media2

data class RayLiveSessionAllowance(
    val used: Long?,
    val limit: Long?,
    val remaining: Long?,
    val limitKnown: Boolean
) {
    val describeUsage: String
        get() {
            if (!limitKnown) {
                return "Usage unavailable"
            }
            val usedValue = used
            // With a known but null limit the plan is unlimited, so used 5 gives "Unlimited · 5
            // used".
            val allowance = limit ?: return if (usedValue != null) {
                "Unlimited \u00b7 $usedValue used"
            } else {
                "Unlimited \u00b7 usage unavailable"
            }
            // A zero or negative limit means the plan has no allowance.
            if (allowance <= 0L) {
                return "Not included in this plan"
            }
            // Both counts are needed for the full line, so limit 10, remaining 3 and used 7 give
            // "3 of 10 remaining · 7 used".
            return if (remaining != null && usedValue != null) {
                "$remaining of $allowance remaining \u00b7 $usedValue used"
            } else {
                "Usage unavailable \u00b7 allowance $allowance"
            }
        }

    fun describeRemaining(localize: (String) -> String): String? {
        if (!limitKnown) {
            return null
        }
        if (limitKnown && limit == null) {
            return localize("Unlimited")
        }
        val remainingValue = remaining ?: return null
        // The template is localized before {count} is replaced, so translations must keep that
        // placeholder.
        return localize("{count} remaining").replace(
            "{count}",
            remainingValue.toString()
        )
    }
}
