package app.media2

import androidx.compose.runtime.MutableState
import app.AccountIds
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The names SubtitleSyncCoroutine (the root's language list load, kind 0, and the account sync
// poll, kind 1) calls. The root (RootContent's refreshLanguages) hands kind 0 the client, so its
// view model is the client; its catalog is the root's language list.

typealias SubtitleViewModel = RayApiClient

/** The account's synced settings: the client's syncer (n0_2 kind 4 asks the service for them). */
val RayApiClient.syncStore: AccountStateSyncer get() = subtitleController

/** What the sync store holds now: the signed-in account (none when signed out). */
class UiConfig(val account: RayAccount? = null)

fun AccountStateSyncer.current(): UiConfig = UiConfig(store.currentAccount())

fun AccountTokens.currentAccount(): RayAccount? = store.currentAccount()

/** The signed-in account's session token, or null. */
fun AccountTokens.token(): String? = store.accessToken()

/** The account key the synced settings were fetched for. */
val AccountSyncedSettings.key: String get() = owner.owner

/** Runs [apply] under the store's lock while [key] is still the signed-in account's. */
fun RayApiClient.applySnapshot(key: String, apply: () -> Unit) {
    synchronized(RayStore.LOCK) {
        val account = store.currentAccount() ?: return
        if (AccountIds.keyFor(account) == key) apply()
    }
}

/**
 * Kind 1: the service's settings for the account are applied (the language coverage among them,
 * which decides the languages listed), so the language list is marked to be read again; the root's
 * load runs when a screen that shows it is open.
 */
class SnapshotApplier(
    val snapshot: AccountSyncedSettings,
    val loaded: MutableState<Boolean>,
    val currentScreen: MutableState<OnboardingStep>,
    val busy: MutableState<Boolean>,
    val catalog: MutableState<LanguageListState>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        loaded.value = false
    }
}

object SubtitleScreens {
    /** The language list's busy flag (the directory shows it as refreshing). */
    fun setBusy(busy: MutableState<Boolean>, value: Boolean) {
        busy.value = value
    }
}

/**
 * Kind 1, on the IO dispatcher: the client's language list. The service's directory (kept for the
 * next start); when it can't be loaded, the saved list or the built-in one, with the message.
 */
class LanguageCatalogLoader(
    private val client: RayApiClient,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> LanguageListState {
    override suspend fun invoke(scope: CoroutineScope): LanguageListState {
        val defaults = ApiJsonParser.defaultLanguages()
        val signedIn = client.store.currentSession() != null
        return runCatching { client.fetchLanguageCatalog().also(client.store::saveLanguageCatalog) }.fold(
            onSuccess = { LanguageListState(signedIn, client.visibleLanguages(it), false, null, false, defaults) },
            onFailure = { LanguageListState(signedIn, client.languageOptions(defaults), false, "The language list couldn't be loaded.", false, defaults) },
        )
    }
}
