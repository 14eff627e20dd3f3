/*
 * Models a licence account's plan, session allowances, limits and live usage. Helpers give a
 * display name and check whether an activation session belongs to the account.
 */
package app.media2

data class RayPlanDetails(
    val licenseKey: String,
    val emailAddress: String,
    val firstName: String?,
    val lastName: String?,
    val activated: Boolean,
    val activationTime: String?,
    val platforms: List<String>,
    val planCode: String,
    val planName: String,
    val licenseDisplayName: String,
    val subscriptionStatus: String,
    val moduleNames: List<String>,
    val usagePeriodEndsAt: String?,
    val cloudSessions: SessionAllowance,
    val cloudMicroSessions: SessionAllowance,
    val localSessions: SessionAllowance,
    val localMicroSessions: SessionAllowance,
    val apiRequests: SessionAllowance,
    val refreshMessage: String?,
    val microSessionMaxSeconds: Int?,
    val sessionMaxSeconds: Int?,
    val accountId: String?,
    val liveUsage: LiveUsage?,
    val activePlanCodes: List<String>,
    val availableSessionPackCodes: Set<String>,
    val legacyUnlimited: Boolean,
    val hasCloudTrial: Boolean
) {
    /**
     * Falls back from the trimmed licence display name to the trimmed plan name, then to fixed
     * text; for example, a blank display name and plan name " Pro " give "Pro".
     */
    val displayPlanName: String
        get() = licenseDisplayName.trim()
            .ifBlank { planName.trim() }
            .ifBlank { "Plan unavailable" }

    /**
     * The licence key must match exactly, while emails that differ only in letter case still
     * match.
     */
    fun matchesSession(session: RayActivationSession): Boolean {
        return licenseKey == session.licenseKey &&
            emailAddress.equals(session.emailAddress, ignoreCase = true)
    }

    companion object {
        /** The licence service's details reply, stamped with when it was fetched (ApiJsonParser.parseAccount). */
        fun parse(fetchedAt: String, obj: org.json.JSONObject): RayPlanDetails = ApiJsonParser.parseAccount(fetchedAt, obj)
    }
}
