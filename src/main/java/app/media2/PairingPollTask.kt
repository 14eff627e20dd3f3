/*
 * Runs the two steps of TV pairing against the pairing-code endpoint. requestPairing asks for a
 * code and records it as the client's pending sign-in. pollPairing checks that code once; when it
 * is claimed and verified, it saves the activation and its credential token. Both steps require
 * the store to still hold the given activation attempt, and both stop on cancellation after the
 * network call. The constructor string is a platform name for the first step and a pairing id for
 * the second, so one instance suits only one of them, and callers repeat pollPairing themselves.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

class PairingPollTask(
    private val client: RayApiClient,
    private val session: ActivationAttempt,
    // Platform name when requesting a code, pairing id when polling it.
    private val platformOrPairingId: String,
) {
    suspend fun requestPairing(scope: CoroutineScope): RayTvPairingCode {
        // Posts the platform, the installation id and a request for a person credential to the
        // pairing-code endpoint.
        val payload =
            "${RayApiClient.BASE_URL}/tv-pairing-codes"
                .let { url ->
                    JSONObject()
                        .put("platform", platformOrPairingId)
                        .put("installation_id", client.installationId)
                        .put("issue_person_credential", true)
                        .let { body -> client.requestPlayerApiJson(url, body, null) }
                }
        val pairing =
            RayTvPairingCode(
                pairingId = payload.optString("pairing_id"),
                code = payload.optString("code"),
                expiresInSeconds = payload.optInt("expires_in_seconds", 600),
                pollIntervalSeconds = maxOf(2, payload.optInt("poll_interval_seconds", 3)),
            )
        // A missing id or code reads as blank, so the response is rejected before any state
        // changes.
        if (pairing.pairingId.isBlank() || pairing.code.isBlank()) {
            throw IllegalArgumentException("Pairing response was incomplete.")
        }
        // Stops here if the caller's scope was cancelled during the request.
        scope.coroutineContext.ensureActive()
        // Lock order is pendingSignInLock then RayStore.LOCK, and the pending sign-in is recorded
        // only if the attempt is still in the store.
        synchronized(client.pendingSignInLock) {
            val code = synchronized(RayStore.LOCK) { client.store.hasSession(session) }
            if (!code) throw SecureSignInException()
            client.pendingSignIn = Pair(pairing.pairingId, session)
        }
        return pairing
    }

    suspend fun pollPairing(scope: CoroutineScope): RayActivationSession? {
        // Refuses to poll for an attempt the store no longer holds.
        synchronized(RayStore.LOCK) {
            if (!client.store.hasSession(session)) throw SecureSignInException()
        }

        val payload =
            "${RayApiClient.BASE_URL}/tv-pairing-codes/$platformOrPairingId"
                .let { url -> client.fetchJson(url) }
                .let { raw -> JSONObject(raw) }
        scope.coroutineContext.ensureActive()

        // Any status other than pending ends polling: it must be claimed and verified, with an
        // email, a license key and a valid token, or it throws.
        if (payload.optString("status") != "pending") {
            val email = payload.optString("email_address").trim()
            val licenseKey = payload.optString("license_key").trim()
            val token = payload.optJSONObject("person_credential")
                ?.optString("token")
                ?.takeIf { candidate -> PersonCredentials.isValidToken(candidate) }
            if (payload.optString("status") != "claimed" || !payload.optBoolean("verified", false)) {
                throw SecureSignInException()
            }
            // The email only needs an @ sign, and a license key of the literal text null counts as
            // missing.
            if (!email.contains('@') || licenseKey.isBlank() || licenseKey == "null" || token == null) {
                throw SecureSignInException()
            }

            // The session keeps the untrimmed email and license key; only the checks above use
            // trimmed copies.
            val activation =
                RayActivationSession(
                    emailAddress = payload.optString("email_address"),
                    licenseKey = payload.optString("license_key"),
                    deviceSessionId = payload.optString("device_session_id").takeIf { candidate -> !candidate.isBlank() },
                    firstName = payload.optString("first_name").takeIf { candidate -> !candidate.isBlank() },
                    lastName = payload.optString("last_name").takeIf { candidate -> !candidate.isBlank() },
                    planName =
                        payload.optString("license_display_name")
                            .takeIf { candidate -> !candidate.isBlank() }
                            ?: payload.optString("plan_name").takeIf { candidate -> !candidate.isBlank() },
                    subscriptionStatus =
                        payload.optString("subscription_status").takeIf { candidate -> !candidate.isBlank() },
                    accountId = payload.optString("account_id").takeIf { candidate -> !candidate.isBlank() },
                )
            client.store.saveActivation(
                activation,
                client.requireInstallationId(),
                token,
                null,
                session,
            )
            // Clears the pending sign-in only if it still names this pairing and attempt, so a
            // pairing started meanwhile is kept.
            synchronized(client.pendingSignInLock) {
                if (client.pendingSignIn?.first == platformOrPairingId && client.pendingSignIn?.second == session) {
                    client.pendingSignIn = null
                }
            }
            return activation
        }
        // Null means the code is still pending and the caller should poll again.
        return null
    }
}
