package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// The names SourceSyncCoroutine's e-mail change (variant 0, launched by EmailChangeAction mode 0)
// and its source preview (variant 1) call.

/** The session tokens of the client's store, as SourceSyncCoroutine names them. */
val RayApiClient.accounts: AccountTokens get() = AccountTokens(store)

class AccountTokens(val store: RayStore) {
    /** The session token of [account] while it is the signed-in account; null once the sign-in changed. */
    fun tokenFor(account: RayActivationSession): String? = store.accessToken(account)
}

/**
 * The outcome of the e-mail change's verification: on success the changed account and its session
 * token (accountKey, the key the current-account checks compare).
 */
data class ActivationResult(
    val success: Boolean,
    val message: String,
    val accountKey: String? = null,
    val account: RayActivationSession? = null,
)

/**
 * The verification of an e-mail change, run on the IO dispatcher: sends [code] for [newEmail]
 * (AccountUpdateTask's email kind) under the identity epoch the store holds now.
 */
class SubtitleJobRunner(
    private val api: RayApiClient,
    private val account: RayActivationSession,
    @Suppress("UNUSED_PARAMETER") token: String,
    private val newEmail: String,
    private val code: String,
) : suspend (CoroutineScope) -> ActivationResult {
    override suspend fun invoke(scope: CoroutineScope): ActivationResult {
        val result = verifyEmailChange(scope, api, account, api.store.identityEpoch(), newEmail, code)
        val changed = result.session
        return if (result.success && changed != null) {
            ActivationResult(true, result.message, api.store.sessionToken(changed), changed)
        } else {
            ActivationResult(false, result.message)
        }
    }
}

/** Whether [state] still holds [account] and [token] is still the signed-in account's session token. */
fun isCurrentAccount(api: RayApiClient, state: MutableState<Any?>, account: RayActivationSession, token: String): Boolean =
    state.value == account && api.store.currentAccount()?.let { api.store.sessionToken(it) } == token

fun clearBusy(busy: MutableState<Any?>) {
    busy.value = false
}

/** The identity epoch the account's changes stand under now (an e-mail change begins a new one). */
suspend fun RayApiClient.fetchProfile(@Suppress("UNUSED_PARAMETER") account: RayActivationSession): String =
    store.identityEpoch()

/** Announces the signed-in account's activation state to the service (the installation report). */
fun RayApiClient.setStatus(activationState: String) = announce(activationState, store.currentAccount())

/**
 * The source form's values as the request the import would send: the chosen kind's address (a
 * playlist given as a picked file or pasted text needs no address), its name, guide, sign-in,
 * portal and MAC address (no name given: the kind's). A form without the address shows its
 * message in [error] and answers null. Reading: the fourteen values in the order the form's button row hands them
 * (ChannelsContent, through LaunchActionLambda), the same states its Add source hands
 * submitSource; [context] is only carried.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun loadSourcePreview(
    streamUrl: MutableState<Any?>,
    kind: MutableState<Any?>,
    name: MutableState<Any?>,
    error: MutableState<Any?>,
    fileContent: MutableState<Any?>,
    playlistUrl: MutableState<Any?>,
    epgUrl: MutableState<Any?>,
    playlistText: MutableState<Any?>,
    context: android.content.Context,
    server: MutableState<Any?>,
    username: MutableState<Any?>,
    password: MutableState<Any?>,
    portal: MutableState<Any?>,
    mac: MutableState<Any?>,
): SourceRequest? {
    fun text(state: MutableState<Any?>): String? = (state.value as String?)?.trim()?.ifEmpty { null }
    val type = kind.value as SourceType
    val pasted = text(fileContent) ?: text(playlistText)
    val address = when (type) {
        SourceType.Stream -> text(streamUrl)
        SourceType.Playlist -> text(playlistUrl) ?: pasted
        SourceType.Xtream -> text(server)
        SourceType.Stalker -> text(portal)
    }
    if (address == null) {
        error.value = "Enter an address for this source."
        return null
    }
    // As the import names it: the name given, else the kind's.
    val title = text(name) ?: type.name
    error.value = ""
    return SourceRequest(
        type = when (type) {
            SourceType.Stream -> "stream"
            SourceType.Playlist -> if (text(playlistUrl) != null) "m3u_url" else "m3u_file"
            SourceType.Xtream -> "xtream"
            SourceType.Stalker -> "stalker_mag"
        },
        name = title,
        playlistUrl = text(playlistUrl).takeIf { type == SourceType.Playlist },
        epgUrl = text(epgUrl),
        streamUrl = text(streamUrl).takeIf { type == SourceType.Stream },
        serverUrl = text(server).takeIf { type == SourceType.Xtream },
        username = text(username).takeIf { type == SourceType.Xtream },
        password = text(password).takeIf { type == SourceType.Xtream },
        portalUrl = text(portal).takeIf { type == SourceType.Stalker },
        macAddress = text(mac).takeIf { type == SourceType.Stalker },
    )
}

/**
 * The onboarding's sign-in code check (EmailChangeAction mode 1): verifies [code] for [email];
 * [busy] is cleared after it, and a result is dropped once the screen left [step] or the address
 * was edited. A verified code moves the screen to the licence step with the service's answer in
 * [answer]; a refusal goes to [message].
 */
class ViewLoadContinuation(
    private val client: RayApiClient,
    private val email: String,
    private val code: String,
    private val step: VerificationState?,
    private val busy: MutableState<Any?>,
    private val screen: MutableState<Any?>,
    private val emailState: MutableState<Any?>,
    private val answer: MutableState<Any?>,
    private val message: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = try {
            Result.success(client.verifyEmailCode(email, code))
        } catch (error: kotlin.coroutines.cancellation.CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.failure(error)
        }
        busy.value = false
        if (screen.value != step || (emailState.value as String?)?.trim() != email) return
        result.onSuccess {
            answer.value = it
            screen.value = VerificationState.License
        }.onFailure { message.value = it.message ?: "Couldn't verify the code. Try again." }
    }
}
