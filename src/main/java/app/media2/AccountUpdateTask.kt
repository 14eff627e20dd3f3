/*
 * Performs one of two account changes against the player API, chosen by kind in run: saving a
 * profile name, or confirming an email change with a code. Each path first checks, under
 * SessionStore.lock, that the stored identity epoch and the current session still match the
 * caller's account. It then posts a JSON body with the installation id and applies the response
 * through updateSessionIfCurrent, so a sign-in change during the request is rejected rather than
 * applied. Failures become an unsuccessful ActionResult carrying the exception message, while
 * cancellation is rethrown.
 */
package app.media2

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private class AccountUpdateTask(
    private val kind: Int,
    private val owner: CoroutineScope,
    private val service: SubtitleRepository2,
    private val account: RayActivationSession,
    private val firstName: String,
    private val lastName: String,
    private val identityEpoch: String,
) {
    /**
     * Kind 0 selects the name update; any other value, including the 1 passed by
     * verifyEmailChange, selects the email path.
     */
    suspend fun run(): ActionResult = if (kind == 0) updateName() else updateEmail()

    private suspend fun updateName(): ActionResult {
        return try {
            // Only rejects when both parts are blank; a single blank part is sent as an empty
            // string after trimming, so "  Ana " and "" send "Ana" and "".
            if (firstName.isBlank() && lastName.isBlank()) {
                throw IllegalArgumentException("Enter your name before saving.")
            }
            // The stored epoch and the session identity are read under one lock so they are
            // checked as a consistent pair; a missing current session counts as not current.
            val isCurrent = synchronized(SessionStore.lock) {
                service.store.prefs.getString("ray.account.identity-epoch.v1", null) == identityEpoch &&
                    service.store.currentSession()?.let { SessionStore.sameAccount(it, account) } == true
            }
            if (!isCurrent) {
                throw IllegalStateException("Your sign-in changed. Open account details and try again.")
            }
            val installationId = SubtitleRepository2.requireInstallationId(service)
            val body = JSONObject()
                .put("email_address", account.emailAddress)
                .put("license_key", account.licenseKey)
                .put("first_name", firstName.trim())
                .put("last_name", lastName.trim())
            val response = SubtitleRepository2.requestPlayerApiJson(
                service = service,
                url = "${SubtitleRepository2.BASE_URL}/profile-name-updates",
                body = body,
                installationId = installationId,
            )
            // Stops before touching the stored session if the coroutine was cancelled while the
            // request was in flight.
            coroutineContext.ensureActive()
            // Re-checks account and epoch at write time, because the sign-in can change during the
            // request; a null result is reported with the same message as the pre-check.
            val updated = service.store.updateSessionIfCurrent(account, identityEpoch) { setProfileName(response) }
                ?: throw IllegalStateException("Your sign-in changed. Open account details and try again.")
            val (freshSession, freshEpoch) = updated
            ActionResult(
                success = true,
                message = response.optString("message").ifBlank { "Name updated" },
                session = freshSession,
                identityEpoch = freshEpoch,
            )
        } catch (error: Throwable) {
            // Cancellation must propagate, otherwise the catch-all would turn it into a failed
            // result and the calling coroutine would carry on as if nothing happened.
            if (error is CancellationException) {
                throw error
            }
            // Any other error, such as a failed request or requireInstallationId throwing, becomes
            // a failure result with no session or epoch.
            ActionResult(false, error.message ?: "Could not update name")
        }
    }

    // Here firstName holds the identity epoch, lastName the new address and identityEpoch the verification code.
    private suspend fun updateEmail(): ActionResult {
        return try {
            val isCurrent = synchronized(SessionStore.lock) {
                // The epoch check uses the firstName slot here.
                service.store.prefs.getString("ray.account.identity-epoch.v1", null) == firstName &&
                    service.store.currentSession()?.let { SessionStore.sameAccount(it, account) } == true
            }
            if (!isCurrent) {
                throw IllegalStateException("Your sign-in changed. Open account details and try again.")
            }
            val installationId = SubtitleRepository2.requireInstallationId(service)
            val cleanEmail = lastName.trim()
            val body = JSONObject()
                .put("license_key", account.licenseKey)
                .put("email_address", account.emailAddress)
                .put("new_email_address", cleanEmail)
                .put("code", identityEpoch.trim())
            val response = SubtitleRepository2.requestPlayerApiJson(
                service = service,
                url = "${SubtitleRepository2.BASE_URL}/email-change-verifications",
                body = body,
                installationId = installationId,
            )
            coroutineContext.ensureActive()
            // The write-time check also uses the firstName slot as the epoch, matching the
            // pre-check above.
            val updated = service.store.updateSessionIfCurrent(account, firstName) { applyEmailChange(response, lastName) }
                ?: throw IllegalStateException("Your sign-in changed. Open account details and try again.")
            val (freshSession, freshEpoch) = updated
            ActionResult(
                success = true,
                message = response.optString("message").ifBlank { "Email updated" },
                session = freshSession,
                identityEpoch = freshEpoch,
            )
        } catch (error: Throwable) {
            if (error is CancellationException) {
                throw error
            }
            ActionResult(false, error.message ?: "Could not update email")
        }
    }
}

/** Saves the account's name with the service (kind 0), under the sign-in of [identityEpoch]. */
internal suspend fun updateAccountName(
    scope: CoroutineScope,
    service: SubtitleRepository2,
    account: RayActivationSession,
    firstName: String,
    lastName: String,
    identityEpoch: String,
): ActionResult = AccountUpdateTask(0, scope, service, account, firstName, lastName, identityEpoch).run()

/** Sends the code that was e-mailed to [newEmailAddress] (the email kind, its slots as it reads them). */
internal suspend fun verifyEmailChange(
    scope: CoroutineScope,
    service: SubtitleRepository2,
    account: RayActivationSession,
    identityEpoch: String,
    newEmailAddress: String,
    code: String,
): ActionResult = AccountUpdateTask(1, scope, service, account, identityEpoch, newEmailAddress, code).run()
