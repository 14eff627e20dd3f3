/*
 * Pending activation challenge: its id, email and expiry in epoch milliseconds.
 */
package app.media2

data class RayPendingActivationChallenge(
    val challengeId: String,
    val emailAddress: String,
    val expiresAtEpochMillis: Long,
)
