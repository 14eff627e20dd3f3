package app.media2

import app.media2.RayActivationSession as Account
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

/**
 * The email-code verification of the sign-in: kind 6 of the coroutine bodies that R8 merged into
 * androidx.lifecycle.p0_2 (RayTaskContinuation.kt), kept in the slots p0_2 gives it: the client,
 * the email address, the code the user typed and the challenge the code answers.
 */
internal class SignInVerification(api: AccountApi, email: String, code: String, challenge: OtpChallenge) {
    private val third: Any? = api
    private val fourth: Any? = email
    private val fifth: Any? = code
    private val sixth: Any? = challenge

    /** Answers the signed-in account; a refusal throws with the service's message. */
    suspend fun run(): Any? = verifySignInCode()

    private suspend fun verifySignInCode(): Any? {
        val api = third as AccountApi
        val email = fourth as String
        val challenge = sixth as OtpChallenge
        val store = api.store
        // The same nonce is sent with the request and stored with the sign-in.
        val nonce = AccountApi.newRequestNonce(api)
        val body = JSONObject().put("email_address", email)
            .put("code", (fifth as String).trim()).put("platform", "android")
            .put("installation_id", api.installationId).put("challenge_id", challenge.challengeId)
            .put("issue_person_credential", true).put("app_version", "4.0.0")
        val referralCode = store.referralCode()
        if (referralCode != null) {
            body.put("referral_code", referralCode)
        }
        val response = AccountApi.postJson(api, AccountApi.BASE_URL + "/otp-verifications", body, nonce)
        // A response without a "verified" field counts as a failure.
        if (!response.optBoolean("verified", false)) {
            val message = response.optString("message")
            throw IllegalStateException(if (message.isBlank()) "Sign-in failed" else message)
        }
        val responseEmail = response.optString("email_address")
        val accountEmail = if (responseEmail.isBlank()) email else responseEmail
        val licenseKey = response.optString("license_key")
        val deviceSessionId = response.optString("device_session_id").takeIf { !it.isBlank() }
        val firstName = response.optString("first_name").takeIf { !it.isBlank() }
        val lastName = response.optString("last_name").takeIf { !it.isBlank() }
        var planName = response.optString("license_display_name")
        if (planName.isBlank()) {
            planName = response.optString("plan_name")
        }
        val displayPlan = planName.takeIf { !it.isBlank() }
        val subscriptionStatus = response.optString("subscription_status").takeIf { !it.isBlank() }
        val accountId = response.optString("account_id").takeIf { !it.isBlank() }
        val account = Account(
            accountEmail,
            licenseKey,
            deviceSessionId,
            firstName,
            lastName,
            displayPlan,
            subscriptionStatus,
            accountId,
        )
        // A blank license key rejects the response even though the Account object was already
        // built.
        if (licenseKey.isBlank()) {
            throw IllegalArgumentException("The sign-in response was incomplete. Try again.")
        }
        var token: String? = null
        val credential = response.optJSONObject("person_credential")
        if (credential != null) {
            val credentialToken = credential.optString("token")
            if (credentialToken != null && PersonCredentials.isValidToken(credentialToken)) {
                token = credentialToken
            }
        }
        // Without a token that passes validation, nothing is saved.
        if (token == null) {
            throw IllegalStateException(
                "Ray could not confirm this sign-in for purchases. Send a new code and try again.",
            )
        }
        // Cancellation is checked before anything is stored, so a cancelled verification leaves no
        // saved sign-in.
        coroutineContext.ensureActive()
        val sessionToken = store.saveSignIn(account, nonce, token, challenge, null)
        // The announcement goes out only while the stored session token is still the one this call
        // wrote.
        if (store.sessionTokenFor(account) == sessionToken) {
            api.announce("activated", account)
        }
        // Another sign-in may have replaced this one while it was being announced.
        if (store.sessionTokenFor(account) != sessionToken) {
            throw IllegalStateException("This sign-in was superseded by a newer account change.")
        }
        return account
    }
}
