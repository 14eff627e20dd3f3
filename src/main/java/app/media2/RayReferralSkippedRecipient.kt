/*
 * Pairs an email address with a reason string, compared by value.
 */
package app.media2

data class RayReferralSkippedRecipient(
    val email: String,
    val reason: String
)
