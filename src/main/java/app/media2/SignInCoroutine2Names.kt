package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

// The names signInCoroutine2 (the code step's verification, SignInCoroutine2.kt) calls.

/** The installation report's answer, which the root's report state holds. */
typealias SourceRefreshResult = InstallationReportState

/** The language list the root shows, read again for the signed-in account. */
typealias UserProfile = LanguageListState

/** The e-mail of the signed-in account; a change of it makes a sign-in attempt stale. */
fun RayStore.getSavedAccountName(): String? = currentSession()?.email

/**
 * The licence details of [session] from the service (`license-detail-requests`), off the main
 * thread: the first commit's ChannelLoadCoroutine, licence kind (details of another account, or a
 * sign-in change during the request, are refused; the details are kept on the store).
 */
suspend fun RayApiClient.refreshChannels(session: RayActivationSession): AccountInfo = withContext(Dispatchers.IO) {
    ChannelLoadCoroutine(this@refreshChannels, session, 2).invoke(this) as RayPlanDetails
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

/** The code step's check as PinFlowAction step 0 launches it: signInCoroutine2 over its states, in order. */
class SignInCoroutine2(
    private val attempts: MutableState<Int>, private val verifying: MutableState<Boolean>, private val message: MutableState<String?>,
    private val client: RayApiClient, private val email: MutableState<String>, private val code: MutableState<String>,
    private val session: MutableState<RayActivationSession?>, private val queueStatus: MutableState<SourceRefreshResult?>,
    private val licenseRefreshPending: MutableState<Boolean>, private val licenseDetails: MutableState<AccountInfo?>,
    private val syncPending: MutableState<Boolean>, private val languages: MutableState<UserProfile?>,
    private val open: MutableState<Boolean>, private val step: MutableState<OnboardingStep>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.signInCoroutine2(
        attempts, verifying, message, client, email, code, session, queueStatus, licenseRefreshPending, licenseDetails,
        syncPending, languages, open, step,
    )
}
