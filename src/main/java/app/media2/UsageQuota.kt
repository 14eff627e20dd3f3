/*
 * Describes a usage allowance as one display line.
 */
package app.media2

data class UsageQuota(
    val used: Int,
    val limit: Int?,
    val remaining: Int?,
    val limitKnown: Boolean,
    val usedKnown: Boolean,
) {
    /**
     * Branches are checked in order, so an unknown limit wins over everything else; limit 10,
     * remaining 4 and used 6, with both known, gives "4 of 10 remaining · 6 used".
     */
    fun usageText(): String = when {
        !limitKnown -> "Usage unavailable"
        limit == null -> if (usedKnown) "Unlimited · $used used" else "Unlimited · usage unavailable"
        limit <= 0 -> "Not included in this plan"
        remaining != null && usedKnown -> "$remaining of $limit remaining · $used used"
        else -> "Usage unavailable · allowance $limit"
    }

    override fun toString(): String =
        "RaySessionAllowance(used=$used, limit=$limit, remaining=$remaining, limitKnown=$limitKnown, usedKnown=$usedKnown)"
}
