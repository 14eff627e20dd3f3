package app.media2

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// The sign-in requests of RayApiClient. The service verifies codes and issues sessions; the client
// only asks and keeps what it answers.

/** The sections of a provider catalogue. */
enum class RemoteSectionKey { Live, Movies, Series }

/** Asks the service for a sign-in code for the email; the challenge it answers is kept for the code step. */
class SignInCodeTask(
    private val emailAddress: String,
    private val client: RayApiClient,
    private val resend: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        requestChallenge(client, emailAddress, if (resend) client.store.pendingChallenge(emailAddress)?.challengeId else null)
}

class ResendCodeTask(
    private val emailAddress: String,
    private val client: RayApiClient,
    private val challengeId: String?,
    @Suppress("UNUSED_PARAMETER") pairing: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = requestChallenge(client, emailAddress, challengeId)
}

internal fun requestChallenge(client: RayApiClient, emailAddress: String, previous: String?): PendingChallenge {
    val email = emailAddress.trim()
    val body = JSONObject().put("email_address", email).put("installation_id", client.requireInstallationId())
    if (previous != null) body.put("previous_challenge_id", previous)
    val response = client.postJsonObject(RayApiClient.accessBaseUrl + "/otp-challenges", body, null)
    val challenge = PendingChallenge(
        email.lowercase(Locale.US), response.getString("challenge_id"),
        System.currentTimeMillis() + response.optLong("expires_in_seconds", 600L) * 1000L,
    )
    synchronized(RayStore.LOCK) {
        client.store.prefs.edit().putString(
            "ray.activation.pending_challenge.v1",
            JSONObject().put("email", challenge.email).put("challenge_id", challenge.challengeId).put("expires_at", challenge.expiresAt).toString(),
        ).commit()
    }
    return challenge
}

/** Sends the code the user typed; a refusal comes back as ApiException with the service's message. */
class CodeVerificationTask(
    private val client: RayApiClient,
    @Suppress("UNUSED_PARAMETER") emailAddress: String,
    private val code: String,
    private val verification: CodeVerification,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val body = JSONObject().put("email_address", verification.email).put("challenge_id", verification.challengeId)
            .put("code", code.trim()).put("installation_id", client.requireInstallationId())
        verification.pairingId?.let { body.put("pairing_id", it) }
        return client.postJsonObject(RayApiClient.accessBaseUrl + "/otp-verifications", body, null)
    }
}

/** Asks for a TV pairing code (email and pairing), or claims one with the approver's code. */
class PairingTask private constructor(
    private val pairing: PairingContext,
    private val client: RayApiClient,
    private val email: String?,
    private val code: String?,
) : suspend (CoroutineScope) -> Any? {
    constructor(client: RayApiClient, email: String, pairing: PairingContext, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(pairing, client, email, null)

    constructor(client: RayApiClient, pairing: PairingContext, code: String, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(pairing, client, null, code)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val body = JSONObject().put("installation_id", client.requireInstallationId()).put("pairing_id", pairing.pairingId)
        return if (code == null) {
            client.postJsonObject(RayApiClient.accessBaseUrl + "/tv-pairing-codes", body.put("email_address", email), null)
        } else {
            client.postJsonObject(RayApiClient.accessBaseUrl + "/tv-pairing-claims", body.put("code", code), null)
        }
    }
}

/** Ends the session with the service and forgets it here once the service agrees. */
class SignOutTask(
    private val client: RayApiClient,
    private val account: RayAccount,
    private val token: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        try {
            client.postJson(RayApiClient.accessBaseUrl + "/sessions/revoke", client.accountRequestBody(account), null, authToken = token)
        } catch (e: ApiException) {
            return SignOutResult(false, e.userMessage)
        }
        synchronized(RayStore.LOCK) {
            client.store.prefs.edit().remove("ray.activation.session.v1")
                .remove("ray.activation.session-token.v1." + RayStore.accountKey(account)).commit()
        }
        return SignOutResult(true, "Signed out")
    }
}
