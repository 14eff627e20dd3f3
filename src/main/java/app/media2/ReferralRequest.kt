/*
 * Wraps two referral calls for one activated account. Each call builds a request body from the
 * account, posts it to a referral endpoint and maps the response fields into a result object.
 */
package app.media2

class ReferralRequest(
    private val client: ReferralClient,
    private val account: RayActivationSession,
) {
    suspend fun invite(): ReferralInvite {
        val body = client.buildRequestBody(account)
        val response = client.sendRequest("referrals", "POST", body)

        val url = response.optString("referral_link").trim()
        val code = response.optString("referral_code").trim()

        // Both fields are trimmed first, so a blank value counts as missing and fails the call.
        if (url.isEmpty() || code.isEmpty()) {
            throw IllegalArgumentException("The referral service returned an incomplete invite link.")
        }

        return ReferralInvite(
            referralCode   = code,
            referralLink   = url,
        )
    }

    suspend fun stats(): RayReferralStats {
        val body = client.buildRequestBody(account)
        val response = client.sendRequest("referral/stats", "POST", body)

        // Absent counts default to 0 rather than failing.
        return RayReferralStats(
            response.optInt("qualified_referrals", 0),
            response.optInt("rewards_granted", 0),
            response.optInt("invitations_sent", 0),
        )
    }
}
