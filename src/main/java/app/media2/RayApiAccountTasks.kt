package app.media2

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The sign-in requests of RayApiClient. The service verifies codes and issues sessions; the client
// only asks and keeps what it answers.

/** The sections of a provider catalogue. */
enum class RemoteSectionKey { Live, Movies, Series }

/**
 * Asks the service for a sign-in code for the email (sendSignInCode, under this device's sign-in
 * attempt); answers the challenge it keeps for the code step, or throws with the reason it wasn't sent.
 */
class SignInCodeTask(
    private val emailAddress: String,
    private val client: RayApiClient,
    private val resend: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        requestCode(client, emailAddress, if (resend) client.store.pendingChallenge(emailAddress)?.challengeId else null)
}

class ResendCodeTask(
    private val emailAddress: String,
    private val client: RayApiClient,
    private val challengeId: String?,
    @Suppress("UNUSED_PARAMETER") pairing: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = requestCode(client, emailAddress, challengeId)
}

private suspend fun requestCode(client: RayApiClient, emailAddress: String, previous: String?): PendingChallenge {
    val state = client.signInCodeState(emailAddress, previous)
    check(state.sent) { state.message }
    return client.store.pendingChallenge(emailAddress) ?: error(state.message)
}

/**
 * sendSignInCode's answer for the email, on the IO dispatcher, under this device's sign-in attempt:
 * the e-mail step's request (SubtitleSearchCoroutine); a code that wasn't sent comes back unsent
 * with the reason as its message.
 */
internal suspend fun RayApiClient.signInCodeState(emailAddress: String, previous: String? = null): ActivationCodeRequestState =
    withContext(Dispatchers.IO) {
        // The attempt under way (the TV sign-in begins one), or a new one for this e-mail sign-in.
        val attempt = synchronized(RayStore.LOCK) {
            store.currentPairing()?.let { ActivationAttempt(it, store.prefs.getString("ray.account.identity-epoch.v1", null)) }
        } ?: beginActivationAttempt()
        sendSignInCode(this@signInCodeState, emailAddress, previous, attempt)
    }

/** Keeps the challenge an emailed code answers, for the code step. */
fun RayStore.saveChallenge(challengeId: String, emailAddress: String, expiresInSeconds: Int) {
    prefs.edit().putString(
        "ray.activation.pending_challenge.v1",
        JSONObject().put("email", emailAddress.trim().lowercase(Locale.US)).put("challenge_id", challengeId)
            .put("expires_at", System.currentTimeMillis() + expiresInSeconds * 1000L).toString(),
    ).commit()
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
