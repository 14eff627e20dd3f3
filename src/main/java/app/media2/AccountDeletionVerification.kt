/*
 * Sends the stored email, license key, trimmed confirmation code and an explicit data-loss
 * confirmation to the account-deletion verification endpoint, then reports whether the response
 * confirmed the deletion.
 */
package app.media2

import org.json.JSONObject

/** Executes the confirmed account-deletion request in a suspending scope. */
internal class AccountDeletionVerification(
    private val client: RayApiClient,
    private val credentials: RayActivationSession,
    private val code: String
) {
    suspend fun run(): Boolean {
        val installationId = client.requireInstallationId()
        val json = client.requestPlayerApiJson(
            url = "${RayApiClient.BASE_URL}/account-deletion-verifications",
            body = JSONObject()
                .put("email_address", credentials.emailAddress)
                .put("license_key", credentials.licenseKey)
                .put("code", code.trim())
                .put("confirm_data_loss", true),
            installationId = installationId
        )
        // Only a Boolean true under "deleted" counts, so a missing key, null or a string value all
        // yield false.
        return json.opt("deleted") == true
    }
}
