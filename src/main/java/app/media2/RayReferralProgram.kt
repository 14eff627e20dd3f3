/*
 * Describes the rules and limits of a referral offer. DEFAULT_PROGRAM supplies fixed values,
 * including a one-month reward and recipient limits of 6 per request, 20 per day and 200 in total.
 */
package app.media2

data class RayReferralProgram(
    val description: String,
    val attributionModel: String,
    val requiresNewAccount: Boolean,
    val requiresVerifiedActivation: Boolean,
    val selfReferralsAllowed: Boolean,
    val rewardType: String,
    val rewardDisplayName: String,
    val rewardDurationMonths: Int,
    val recipientsPerRequest: Int,
    val recipientsPerDay: Int,
    val recipientsLifetime: Int,
) {
    companion object {
        /**
         * This is one shared instance; as a data class it lets callers build variants with copy()
         * without altering it.
         */
        val DEFAULT_PROGRAM = RayReferralProgram(
            description = "Invite friends to Ray and earn Ray Cloud time when they qualify.",
            attributionModel = "first_valid_wins",
            requiresNewAccount = true,
            requiresVerifiedActivation = true,
            selfReferralsAllowed = false,
            rewardType = "cloud_lite_month",
            rewardDisplayName = "Ray Cloud reward",
            rewardDurationMonths = 1,
            recipientsPerRequest = 6,
            recipientsPerDay = 20,
            recipientsLifetime = 200,
        )
    }
}
