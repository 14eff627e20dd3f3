/*
 * Holds a referral code together with its shareable referral link.
 */
package app.media2

internal data class RayReferralAccount(
    val referralCode: String,
    val referralLink: String,
)
