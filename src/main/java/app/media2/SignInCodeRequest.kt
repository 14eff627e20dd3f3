package app.media2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

// sendSignInCode, moved unchanged out of AccountActionCoroutine.kt (whose other functions belong to
// other jobs and stay out with it).

/**
 * Requests an emailed sign-in code. Any failure becomes an unsent state that carries the error's
 * message, but cancellation is rethrown.
 */
internal suspend fun sendSignInCode(
    api: RayApiClient,
    emailAddress: String,
    previousChallengeId: String?,
    attempt: ActivationAttempt
): ActivationCodeRequestState {
    return try {
        val payload = JSONObject()
            .put("email_address", emailAddress.trim())
            .put("installation_id", api.installationId)
            .put("platform", "android")
            .put("issue_person_credential", true)
        // The previous challenge id is sent only when the caller has one, such as on a resend.
        previousChallengeId?.let { payload.put("previous_challenge_id", it) }
        api.store.referralCode()?.let { payload.put("referral_code", it) }
        val response = requestPlayerApiJson(api, "${RayApiClient.BASE_URL}/otp-challenges", payload, null)
        // A blank challenge id or a non-positive expiry counts as a failure. The error() text
        // reaches the user through the catch below.
        val challengeId = response.optString("challenge_id").takeIf { it.isNotBlank() }
            ?: error("Ray did not return a secure sign-in challenge. Try again.")
        val expiresInSeconds = response.optInt("expires_in_seconds").takeIf { it > 0 }
            ?: error("Ray did not return a valid sign-in expiry. Try again.")
        // Checking here stops a cancelled request from saving its challenge.
        currentCoroutineContext().ensureActive()
        // The challenge is only stored if no newer sign-in attempt replaced this one.
        val saved = synchronized(SessionStore.lock) {
            if (!api.store.isLatest(attempt)) {
                false
            } else {
                api.store.saveChallenge(challengeId, emailAddress, expiresInSeconds)
                true
            }
        }
        // A replaced attempt is reported as unsent, so the UI never shows it as sent.
        if (!saved) error("A newer sign-in attempt is in progress. Use its code instead.")
        ActivationCodeRequestState(
            sent = true,
            expiresInSeconds = expiresInSeconds,
            message = response.optString("message").takeIf { it.isNotBlank() } ?: "Code sent"
        )
    } catch (error: CancellationException) {
        // Rethrown so the caller's scope stops instead of receiving a failed state.
        throw error
    } catch (error: Throwable) {
        ActivationCodeRequestState(
            sent = false,
            expiresInSeconds = null,
            message = error.message ?: "Could not send sign-in code"
        )
    }
}
