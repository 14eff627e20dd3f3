package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The names AccountFormActions calls: the store it checks the session against and kind 1's job
// (saves the name), its slots in the order it hands them on; and the account panel's e-mail change
// code request.

/** The account keys of the client's store, as AccountFormActions names them. */
val RayApiClient.accountStore: AccountKeyStore get() = AccountKeyStore(store)

class AccountKeyStore(val store: RayStore) {
    /** The account key of [session] while it is the signed-in session; null once the sign-in changed. */
    fun accountKeyFor(session: RayActivationSession): String? = synchronized(RayStore.LOCK) {
        store.currentSession()?.takeIf { RayStore.sameAccount(it, session) }?.let { RayStore.accountKey(it) }
    }
}

/**
 * The e-mail change form's code request (d4.h3_2 kind 4, which AccountActionLambda kind 0 launches
 * with [busy] set): asks the service for a code to [newEmail] under the identity epoch the store
 * holds now. Its answer or refusal goes to [message] while [session] still holds [account] and
 * [token] is still the signed-in session's; [busy] is cleared either way.
 */
suspend fun sendEmailChangeCode(
    api: RayApiClient,
    account: RayActivationSession,
    newEmail: String,
    token: String,
    message: MutableState<Any?>,
    session: MutableState<Any?>,
    busy: MutableState<Any?>,
) {
    message.value = null
    try {
        val result = withContext(Dispatchers.IO) { requestEmailChange(api, account, api.store.identityEpoch(), newEmail) }
        if (isCurrentAccount(api, session, account, token)) message.value = result.message
    } finally {
        clearBusy(busy)
    }
}

/**
 * Kind 1: saves the name (displayName, username: the first and last name) of [session] while
 * [accountKey] is still the signed-in one, under the identity epoch in selectionRevision. selected
 * is the saving flag and loading the error message; a saved name updates activeSession, the name
 * fields (sessionState, cache) and the epoch, and its message goes to onClick.
 */
suspend fun SubtitleJobLambda2(
    repository: RayApiClient,
    session: RayActivationSession,
    displayName: String,
    username: String,
    accountKey: String,
    activeSession: MutableState<Any?>,
    selected: MutableState<Any?>,
    loading: MutableState<Any?>,
    sessionState: MutableState<Any?>,
    cache: Any?,
    selectionRevision: MutableState<Any?>,
    onClick: MutableState<Any?>,
) {
    val result = try {
        if (repository.accountStore.accountKeyFor(session) != accountKey) {
            ActionResult(false, "Your sign-in changed. Open account details and try again.")
        } else {
            kotlinx.coroutines.coroutineScope {
                updateAccountName(this, repository, session, displayName, username, selectionRevision.value as String)
            }
        }
    } finally {
        selected.value = false
    }
    val saved = result.session
    if (result.success && saved != null) {
        activeSession.value = saved
        sessionState.value = saved.firstName ?: ""
        @Suppress("UNCHECKED_CAST")
        (cache as MutableState<Any?>).value = saved.lastName ?: ""
        result.identityEpoch?.let { selectionRevision.value = it }
        onClick.value = result.message
    } else {
        loading.value = result.message
    }
}

/**
 * Whether a channel list's context (the category, pending reload and account key it was built
 * for) is still the current one.
 */
fun ChannelRenderer.matchesSelection(context: Any?, category: Any?, pending: String?, accountKey: String): Boolean =
    context == Triple(category, pending, accountKey)
