package app.media2

import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// RayApiClient under the names the account, sign-in and pairing files call it by, and the members
// they call on it. Each hands on to what RayApiClient.kt and RayStore already do.

typealias ApiClient = RayApiClient

typealias AccountApi = RayApiClient

typealias AccountApiClient = RayApiClient

/** The sign-in code the service sent and that the code step answers. */
typealias OtpChallenge = PendingChallenge

internal typealias InstallationReport = InstallationReportState

/** The access API (sign-in codes, pairing, account and support requests). */
val RayApiClient.Companion.BASE_URL: String get() = accessBaseUrl

val RayApiClient.Companion.baseUrl: String get() = accessBaseUrl

/** The store of the client, as the installation report names it. */
val RayApiClient.repository: RayStore get() = store

/** The key of the signed-in account ("device-local" when signed out). */
fun RayApiClient.storedAccountKey(): String = currentAccountKey()

fun RayApiClient.Companion.storedAccountKey(client: RayApiClient): String = client.currentAccountKey()

/** The TV pairing this device waits on, and its lock: RayApiClient's pendingApproval and pairingLock. */
var RayApiClient.pendingSignIn: Pair<String, PairingContext>?
    get() = pendingApproval
    set(value) {
        pendingApproval = value
    }

val RayApiClient.pendingSignInLock: Any get() = pairingLock

/** A fresh nonce for one sign-in request. */
fun RayApiClient.Companion.newRequestNonce(@Suppress("UNUSED_PARAMETER") api: RayApiClient): String =
    UUID.randomUUID().toString().lowercase(Locale.US)

/** Posts to the access API with the nonce as the request's idempotency key; a refusal throws ApiException. */
fun RayApiClient.Companion.postJson(api: RayApiClient, url: String, body: JSONObject, nonce: String?): JSONObject =
    api.postJsonObject(url, body, nonce)

/** Posts a JSON body (with the installation id when given) and answers the JSON reply. */
fun RayApiClient.requestPlayerApiJson(url: String, body: JSONObject, installationId: String?): JSONObject {
    if (installationId != null && !body.has("installation_id")) body.put("installation_id", installationId)
    return postJsonObject(url, body, null)
}

fun RayApiClient.Companion.requestPlayerApiJson(service: RayApiClient, url: String, body: JSONObject, installationId: String?): JSONObject =
    service.requestPlayerApiJson(url, body, installationId)

@JvmName("requestPlayerApiJsonOf")
fun requestPlayerApiJson(api: RayApiClient, url: String, body: JSONObject, installationId: String?): JSONObject =
    api.requestPlayerApiJson(url, body, installationId)

/** Posts a JSON body, with a bearer token when given, and answers the reply's text. */
fun RayApiClient.requestApi(url: String, body: JSONObject, installationId: String?, authToken: String? = null): String {
    if (installationId != null && !body.has("installation_id")) body.put("installation_id", installationId)
    return postJson(url, body, null, authToken = authToken)
}

/** GETs a JSON reply's text; a refusal throws ApiException. */
fun RayApiClient.fetchJson(url: String): String = fetchText(url)

/**
 * Asks for a sign-in code for the email; a code already waiting for the same email is replaced
 * (the service then refuses the older one).
 */
suspend fun RayApiClient.sendEmailCode(email: String): PendingChallenge =
    requestSignInCode(email, store.pendingChallenge(email) != null) as PendingChallenge

/**
 * Verifies the typed code against the waiting challenge and answers the licence the sign-in
 * brings (its type and key). The service's refusal comes back as the exception's message.
 */
suspend fun RayApiClient.verifyEmailCode(email: String, code: String): JSONObject {
    val challenge = synchronized(RayStore.LOCK) {
        store.pendingChallenge(email.trim())?.let { CodeVerification(store.currentPairing(), it.challengeId, it.email) }
    } ?: throw IllegalStateException("Send a new sign-in code before continuing.")
    val account = withContext(Dispatchers.IO) {
        // The verification is kind 6 of the coroutine bodies R8 merged into androidx.lifecycle.p0_2.
        androidx.lifecycle.p0_2(this@verifyEmailCode, email.trim().lowercase(Locale.US), code, challenge, null, 6).invoke(null)
    } as RayActivationSession
    return JSONObject().put("type", account.planName ?: "").put("key", account.licenseKey)
}

/** Tells the service this installation's activation state (the installation report). */
fun RayApiClient.announce(activationState: String, account: RayActivationSession?) {
    AccountTasks.scope.launch { RemoteTask(this@announce, account, activationState).invoke(this) }
}

internal object AccountTasks {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}

// --- the sign-in the store keeps ---

/** The session token stored for the account, or null. */
fun RayStore.sessionTokenFor(account: RayActivationSession): String? = sessionToken(account)

/**
 * Stores a verified sign-in: the account, its session token and the nonce it was verified with,
 * and drops the challenge it answered and any pairing. Answers the stored token.
 */
fun RayStore.saveSignIn(
    account: RayActivationSession,
    nonce: String,
    token: String,
    challenge: PendingChallenge?,
    pairingId: String?,
): String = synchronized(RayStore.LOCK) {
    val editor = prefs.edit()
    writeAccount(editor, account, false)
    editor.putString("ray.activation.session-token.v1." + RayStore.accountKey(account), token)
        .putString("ray.activation.nonce.v1", nonce)
    if (challenge == null || pendingChallenge(challenge.email)?.challengeId == challenge.challengeId) {
        editor.remove("ray.activation.pending_challenge.v1")
    }
    if (pairingId == null || currentPairing() == pairingId) editor.remove("ray.activation.active-pairing.v1")
    check(editor.commit()) { "Ray couldn't save this sign-in. Check available storage and try again." }
    token
}

object PersonCredentials {
    /** A credential token goes into a header: non-blank, without spaces or control characters. */
    fun isValidToken(token: String): Boolean =
        token.isNotBlank() && token.length <= 4096 && token.none { it.isWhitespace() || it.isISOControl() }
}

/** The seconds the sign-in code waiting for the email stays valid; 0 with none. */
fun RayApiClient.codeSecondsLeft(email: String): Int =
    store.pendingChallenge(email)?.let { ((it.expiresAt - System.currentTimeMillis()) / 1000L).toInt().coerceAtLeast(0) } ?: 0

// --- the names the pairing claim and the code request call ---

fun RayApiClient.Companion.requireInstallationId(client: RayApiClient): String = client.requireInstallationId()

/** The signed-in account's session token, the bearer of account requests; null when signed out. */
fun RayStore.accessToken(): String? = currentAccount()?.let { sessionToken(it) }

/** The signed-in account, or null. */
fun RayStore.current(): RayActivationSession? = currentAccount()

/** The source changes of the account that are not synced yet. */
fun RayStore.syncFailures(email: String, licenseKey: String): List<String> = pendingSourceChanges(email, licenseKey)

/** The sync state the account screens follow: a code and its outcome, set once. */
val RayApiClient.selectedAccount: kotlinx.coroutines.flow.MutableStateFlow<Any?> get() = syncStatus

/** Drops an import state that belongs to an account other than [credentials]. */
fun RayApiClient.Companion.clearStaleSelection(credentials: RayActivationSession?, client: RayApiClient) {
    val state = client.activeImportState.value ?: return
    if (state.first != RayStore.accountKey(credentials)) client.activeImportState.compareAndSet(state, null)
}

/** Asks for a sign-in code for the email and answers whether it was sent and how long it lasts. */
internal suspend fun RayApiClient.resolveSignInAccount(email: String): RayActivationCodeRequestState {
    sendEmailCode(email)
    return RayActivationCodeRequestState(true, codeSecondsLeft(email), "Sign-in code sent to ${email.trim()}.")
}
