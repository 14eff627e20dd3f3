package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.time.Instant

// The names signInCoroutine2 (the code step's verification, SignInCoroutine2.kt) calls.

/** The installation report's answer, which the root's report state holds. */
typealias SourceRefreshResult = InstallationReportState

/** The language list the root shows, read again for the signed-in account. */
typealias UserProfile = LanguageListState

/** The e-mail of the signed-in account; a change of it makes a sign-in attempt stale. */
fun RayStore.getSavedAccountName(): String? = currentSession()?.email

/**
 * The licence details of [session] from the service (`license-detail-requests`), off the main
 * thread; details of another account are refused. (ChannelLoadCoroutine's licence kind sends the
 * same request; that file is the browse part's and still out.)
 */
suspend fun RayApiClient.refreshChannels(session: RayActivationSession): AccountInfo = withContext(Dispatchers.IO) {
    val body = JSONObject().put("email_address", session.emailAddress).put("license_key", session.licenseKey)
    val response = requestPlayerApiJson("${RayApiClient.BASE_URL}/license-detail-requests", body, null)
    val details = ApiJsonParser.parseAccount(Instant.now().toString(), response)
    check(details.matchesSession(session)) { "Ray returned details for a different account. Please sign in again." }
    details
}

/**
 * The language list for the signed-in account: the service's directory, kept for the next start;
 * when it can't be loaded, the saved list or the built-in one, with the message.
 */
fun RayApiClient.signInWithGooglePlay(): UserProfile {
    val defaults = ApiJsonParser.defaultLanguages()
    val fetched = runCatching { fetchLanguageCatalog().also(store::saveLanguageCatalog) }
    return fetched.fold(
        onSuccess = { LanguageListState(true, visibleLanguages(it), false, null, false, defaults) },
        onFailure = { LanguageListState(true, languageOptions(defaults), false, "The language list couldn't be loaded.", false, defaults) },
    )
}
