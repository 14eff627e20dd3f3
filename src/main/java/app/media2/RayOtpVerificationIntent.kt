/*
 * Immutable value holding a sign-in attempt, a challenge id and an email address.
 */
package app.media2

internal data class RayOtpVerificationIntent(
    val attempt: SignInAttempt,
    val challengeId: String,
    val emailAddress: String,
)
