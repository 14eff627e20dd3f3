/*
 * Helpers for account actions against the Ray player API, plus Compose state resets for subtitles,
 * resume progress, account settings and a date field. The three network functions rethrow
 * coroutine cancellation, and turn any other failure into a state object whose message is the
 * thrown exception's message. Sign-in and email change read SessionStore under SessionStore.lock,
 * so a result from a replaced attempt or session is dropped rather than applied. The final
 * function launches two coroutines on a caller's scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.material3.internal.CalendarModel
import androidx.compose.material3.internal.CalendarModelImpl
import androidx.compose.material3.internal.DateInputFormat
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.ui.geometry.Rect
import java.time.Instant
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Posts an OTP challenge request and saves the challenge only if this attempt is still the latest.
 * previous_challenge_id and referral_code are added only when non-null. A blank challenge_id or a
 * non-positive expires_in_seconds makes error() throw. For example, an expires_in_seconds of 0
 * comes back from optInt as 0, fails takeIf, and returns sent = false with the expiry message.
 */
internal suspend fun sendSignInCode(
    api: RayApiClient,
    emailAddress: String,
    previousChallengeId: String?,
    attempt: ActivationAttempt
): ActivationCodeRequestState {
    return try {
        val payload = JSONObject()
            .put("email_address", emailAddress.trim())
            .put("installation_id", api.installationId)
            .put("platform", "android")
            .put("issue_person_credential", true)
        previousChallengeId?.let { payload.put("previous_challenge_id", it) }
        api.store.referralCode()?.let { payload.put("referral_code", it) }
        val response = requestPlayerApiJson(api, "${RayApiClient.BASE_URL}/otp-challenges", payload, null)
        val challengeId = response.optString("challenge_id").takeIf { it.isNotBlank() }
            ?: error("Ray did not return a secure sign-in challenge. Try again.")
        val expiresInSeconds = response.optInt("expires_in_seconds").takeIf { it > 0 }
            ?: error("Ray did not return a valid sign-in expiry. Try again.")
        // Throws if the caller was cancelled during the request, so a cancelled attempt never
        // saves its challenge.
        currentCoroutineContext().ensureActive()
        // The challenge is only stored if no newer sign-in attempt replaced this one.
        val saved = synchronized(SessionStore.lock) {
            if (!api.store.isLatest(attempt)) {
                false
            } else {
                api.store.saveChallenge(challengeId, emailAddress, expiresInSeconds)
                true
            }
        }
        if (!saved) error("A newer sign-in attempt is in progress. Use its code instead.")
        ActivationCodeRequestState(
            sent = true,
            expiresInSeconds = expiresInSeconds,
            message = response.optString("message").takeIf { it.isNotBlank() } ?: "Code sent"
        )
    } catch (error: CancellationException) {
        // On the JVM, coroutine cancellation uses this same class, so rethrowing it here keeps
        // cancellation propagating instead of becoming a sent = false state.
        throw error
    } catch (error: Throwable) {
        ActivationCodeRequestState(
            sent = false,
            expiresInSeconds = null,
            message = error.message ?: "Could not send sign-in code"
        )
    }
}

/**
 * Succeeds only if the stored identity epoch and the current session match both before and after
 * the request. If they change mid-request, the caller gets a failure even though the server
 * accepted the request. The expected epoch is echoed back in the result.
 */
internal suspend fun requestEmailChange(
    api: RayApiClient,
    oldSession: RayActivationSession,
    expectedIdentityEpoch: String,
    newEmailAddress: String
): AccountActionState {
    return try {
        // Both conditions must hold under the lock. A missing current session makes sameSession's
        // result null, which compares unequal to true.
        fun stillCurrent(): Boolean = synchronized(SessionStore.lock) {
            api.store.prefs.getString(
                "ray.account.identity-epoch.v1",
                null
            ) == expectedIdentityEpoch && api.store.currentSession()?.sameSession(oldSession) == true
        }
        if (!stillCurrent()) error("Your sign-in changed. Open account details and try again.")
        val installationId = api.requireInstallationId()
        val oldPayload = JSONObject()
            .put("license_key", oldSession.licenseKey)
            .put("email_address", oldSession.emailAddress)
            .put("new_email_address", newEmailAddress.trim())
        val response = requestPlayerApiJson(
            api,
            "${RayApiClient.BASE_URL}/email-change-requests",
            oldPayload,
            installationId
        )
        currentCoroutineContext().ensureActive()
        // Rechecks after the suspension, because a sign-out or account switch can happen while the
        // request is in flight.
        if (!stillCurrent()) error("Your sign-in changed. Open account details and try again.")
        AccountActionState(
            success = true,
            message = response.optString("message").takeIf { it.isNotBlank() }
                ?: "Email change code sent",
            identityEpoch = expectedIdentityEpoch
        )
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        AccountActionState(
            success = false,
            message = error.message ?: "Could not send email change code"
        )
    }
}

/**
 * The response body is ignored, so any request that does not throw counts as sent.
 */
internal suspend fun sendSupportMessage(
    api: RayApiClient,
    message: String,
    diagnostics: String,
    emailAddress: String?
): AccountActionState {
    return try {
        val trimmedMessage = message.trim()
        // A blank message throws IllegalArgumentException here, and the catch below returns it as
        // a failed state carrying this prompt.
        require(trimmedMessage.isNotEmpty()) { "Enter a message for Ray Support." }
        val payload = JSONObject()
            .put("installation_id", api.installationId)
            .put("message", trimmedMessage.take(8000))
            .put("diagnostics", diagnostics.take(4000))
        emailAddress?.trim()?.takeIf { it.isNotEmpty() }?.let { payload.put("email_address", it) }
        requestPlayerApiJson(api, "${RayApiClient.BASE_URL}/support/messages", payload, null)
        AccountActionState(
            success = true,
            message = "Message sent. Ray Support will reply by email when an address was provided."
        )
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        AccountActionState(
            success = false,
            message = error.message ?: "Ray could not send your support message. Email support@helpdesk.example instead."
        )
    }
}

/**
 * A selection owned by another account is dropped. The output and status texts are replaced only
 * when a previous key exists and differs, so the first run, with lastKey null, leaves them as they
 * are.
 */
internal fun clearStaleSubtitleState(
    selection: MutableState<SubtitleSelection2?>,
    currentKey: String,
    lastKey: String?,
    output: MutableState<String?>,
    statusText: MutableState<String?>
) {
    if (selection.value?.accountKey != currentKey) selection.value = null
    if (lastKey != null && lastKey != currentKey) {
        output.value = "No generated subtitles yet."
        statusText.value = "Account changed. Start subtitles or Assistant again."
    }
}

/**
 * Does nothing once an item is selected, so returning to a playing item does not overwrite the
 * progress maps.
 */
internal fun loadInitialState(
    resumeStore: ResumeStore,
    watchHistoryStore: WatchHistoryStore,
    selectedItem: MutableState<MediaItem?>,
    resumeTimes: MutableState<Map<String, ProgressInfo>>,
    watchTimes: MutableState<Map<String, Long>>
) {
    if (selectedItem.value != null) return
    resumeTimes.value = resumeStore.loadAll()
    watchTimes.value = watchHistoryStore.getWatchTimes()
}

/**
 * The cache lookup is keyed by both a guest key derived from the session and the account key.
 */
internal suspend fun findSavedSubtitles(
    cache: SubtitleCache,
    mySession: RayActivationSession,
    accountKey: String,
    item: MediaItem,
    languageCode: String
): CueExportResult? {
    return cache.findSaved(
        SyncUtils.guestKey(mySession),
        accountKey,
        item,
        languageCode,
        null
    )
}

/**
 * Acts only when signed out; with an active session, all three states are left untouched.
 */
internal fun resetAccountSettings(
    saving: MutableState<Boolean>,
    installationId: MutableState<String>,
    version: MutableState<String>,
    resetState: MutableState<String>,
    session: RayActivationSession?
) {
    if (session != null) return
    saving.value = false
    AccountSettingsScreens.copyAndReset(installationId, version, resetState)
}

/**
 * Converts epoch millis to a calendar date in the UTC zone, formats it with a cached formatter for
 * the delimiter-free pattern, and puts the cursor at the end. For example, with pattern yyyyMMdd,
 * 0 millis gives 19700101 with the range at (8, 8). Null millis leaves the field unchanged.
 */
internal fun formatSelectedDate(
    selectedMillis: Long?,
    pattern: DateInputFormat,
    currentPattern: CalendarModel,
    locale: Locale,
    selectedDate: MutableState<TextFieldValue?>
) {
    selectedMillis?.let { millis ->
        val formatter = cachedDateFormatter(pattern.patternWithoutDelimiters, locale, (currentPattern as CalendarModelImpl).formatterCache)
        val formatted = Instant.ofEpochMilli(millis)
            .atZone(CalendarModelImpl.utcTimeZoneId)
            .toLocalDate()
            .format(formatter)
        selectedDate.value = TextFieldValue(
            formatted,
            if (formatted.isEmpty()) TextRange.Zero else TextRange(formatted.length, formatted.length)
        )
    }
}

/**
 * Two coroutines are launched on the same scope. Only the second one's Job is returned.
 */
@Suppress("UNCHECKED_CAST")
internal fun launchAccountActions(
    backgroundScope: CoroutineScope,
    api: BringIntoViewResponderNode,
    accountStore: NodeCoordinator,
    session: () -> Rect?,
    onReload: () -> Rect?
): Job {
    backgroundScope.launch(
        block = o2.i3_2(api, accountStore, session, null, 10) as suspend CoroutineScope.() -> Unit
    )
    return backgroundScope.launch(
        block = n9.c_2(api, onReload, null, 16) as suspend CoroutineScope.() -> Unit
    )
}
