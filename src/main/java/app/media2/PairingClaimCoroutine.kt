/*
 * Runs one of two account actions, chosen by kind. A non-zero kind clears a stale selection for
 * the account. If the store then lists sync failures for its email and license key, it records the
 * code with "Sync failed" as the selected account. Kind zero normalizes a pairing code and posts
 * it with the account's email and license key to the pairing-claims endpoint. It fails unless the
 * response reports the code as claimed.
 */
package app.media2

import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException

class PairingClaimCoroutine(
    private val kind: Int,
    private val session: RayApiClient,
    private val credentials: RayActivationSession,
    private val code: String,
) {
    fun execute() {
        if (kind != 0) {
            // A failure is only reported while the account is still the current one.
            try {
                if (session.isCurrentAccount(credentials)) {
                    RayApiClient.clearStaleSelection(credentials, session)
                    // The current-account check is repeated after the store lookup, so an account
                    // switch during it leaves the selection alone.
                    if (session.store.syncFailures(credentials.emailAddress, credentials.licenseKey).isNotEmpty() &&
                        session.isCurrentAccount(credentials)
                    ) {
                        // compareAndSet against null keeps any selection that is already set.
                        session.selectedAccount.compareAndSet(null, Pair(code, "Sync failed"))
                    }
                }
            } catch (err: CancellationException) {
                // Cancellation is rethrown so it is not reported as a sync failure.
                throw err
            } catch (@Suppress("TooGenericExceptionCaught", "SwallowedException") err: Exception) {
                if (session.isCurrentAccount(credentials)) {
                    session.selectedAccount.compareAndSet(null, Pair(code, "Sync failed"))
                }
            }
            return
        }
        val normalized = code.trim()
            .uppercase(Locale.US)
        require(Regex("^[A-HJ-NP-Z2-9]{6}$").matches(normalized)) {
            "Check the six-character code on the other device."
        }
        val installationId = RayApiClient.requireInstallationId(session)
        // A missing token fails with IllegalStateException before any request is sent.
        val apiKey = session.store.accessToken()
            ?: error("Confirm your Ray sign-in by email before approving another device.")
        val url = RayApiClient.BASE_URL + "/tv-pairing-claims"
        val request = JSONObject()
            .put("code", normalized)
            .put("email_address", credentials.emailAddress)
            .put("license_key", credentials.licenseKey)
        val response = JSONObject(session.requestApi(url, request, installationId, apiKey))
        if (!response.optBoolean("claimed")) {
            // Uses the server's message when it is not blank.
            throw IllegalArgumentException(
                response.optString("message")
                    .takeUnless { it.isBlank() }
                    ?: "Ray could not approve that sign-in request.",
            )
        }
    }
}
