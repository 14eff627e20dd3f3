/*
 * Runs account sign-out and channel-access checks as suspend functions that write their results
 * into Compose MutableState holders owned by the caller. Sign-out work runs on Dispatchers.IO, and
 * results are applied only if the shown session, the stored account and the stored identity epoch
 * still match what the call started with. finishSignOut clears the form fields and then hands off
 * to markSignedOut, which checks the epoch again under AccountStore.lock before publishing the
 * notice. loadLanguageFilters loads channel lock state and then ends in one of three ways: it
 * calls onLocked, reports an error, or opens the unlock prompt.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.dispatch2.RecordingListener
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal suspend fun signOutAccountSession(viewModel: ApiClient, input: ActivationSession, epoch: String?, errorMessage: MutableState<String?>, passwordState: MutableState<String>, sessionState: MutableState<ActivationSession?>, selectionState: MutableState<ChannelManagementState?>, nameState: MutableState<String>, emailState: MutableState<String>, pinState: MutableState<String>, codeState: MutableState<String>, confirmedState: MutableState<Boolean>, activationState: MutableState<ActivationStatus?>, isLoading: MutableState<Boolean>) {
    val store = viewModel.store
    try {
        errorMessage.value = null
        val password = passwordState.value
        val result: SignOutResult = withContext(Dispatchers.IO) {
            viewModel.deactivateSession(input, epoch, password)
        }
        // The stored account is read after the network call returns, so the checks below see any
        // change made while the call was running.
        val active = store.getAccount()
        // Only apply the result while the same session is still shown.
        if (sessionState.value?.emailAddress != input.emailAddress) return
        if (sessionState.value?.licenseKey != input.licenseKey) return
        if (sessionState.value?.deviceSessionId != input.deviceSessionId) return
        // A stored account must be the same identity, and its epoch must match. A null epoch falls
        // back to result.epoch: with epoch null and result.epoch "e1", the store's epoch must
        // equal "e1".
        if (active != null) {
            if (active.emailAddress != input.emailAddress || active.licenseKey != input.licenseKey || active.deviceSessionId != input.deviceSessionId) return
            if (store.getIdentityEpoch() != (epoch ?: result.epoch)) return
        }
        // The message is shown even when sign-out failed, so the user sees why.
        errorMessage.value = result.message
        // Fields are cleared only on success with no account left in the store. If a matching
        // account is still stored, only the message is applied.
        if (!result.signedOut || active != null) return
        sessionState.value = null
        selectionState.value = null
        nameState.value = ""
        emailState.value = ""
        pinState.value = ""
        codeState.value = ""
        passwordState.value = ""
        confirmedState.value = false
        viewModel.signOut("signed_out")
        val status = withContext(Dispatchers.IO) {
            viewModel.refreshActivation(true)
        }
        // The state is checked again after the second IO call, because a new session may have been
        // shown or stored meanwhile.
        if (sessionState.value == null && store.getAccount() == null) {
            activationState.value = status
        }
    } finally {
        // isLoading is cleared on every exit, including the early returns and any thrown
        // exception.
        isLoading.value = false
    }
}

internal suspend fun finishSignOut(viewModel: ApiClient, isLoading: MutableState<Boolean>, errorMessage: MutableState<String?>, sessionState: MutableState<ActivationSession?>, selectionState: MutableState<ChannelManagementState?>, nameState: MutableState<String>, emailState: MutableState<String>, pinState: MutableState<String>, codeState: MutableState<String>, passwordState: MutableState<String>, confirmedState: MutableState<Boolean>, noticeState: MutableState<SignOutNotice?>, activationState: MutableState<ActivationStatus?>) {
    isLoading.value = true
    errorMessage.value = null
    // runCatching also catches CancellationException, so it is rethrown below to keep coroutine
    // cancellation working.
    val outcome = runCatching { viewModel.getSessionState() }
    val failure = outcome.exceptionOrNull()
    if (failure != null) {
        if (failure is CancellationException) throw failure
        errorMessage.value = failure.message ?: "Couldn\u2019t sign out. Try again."
        isLoading.value = false
        return
    }
    val result = outcome.getOrThrow()
    val epoch = result.epoch
    // Any of these ends the flow without clearing fields: sign-out not confirmed, no epoch, an
    // epoch mismatch, or an account still stored. The result message is shown only in the first
    // case.
    if (!result.signedOut || epoch == null || viewModel.store.getIdentityEpoch() != epoch || viewModel.store.getAccount() != null) {
        if (!result.signedOut) {
            errorMessage.value = result.message
        }
        isLoading.value = false
        return
    }
    sessionState.value = null
    selectionState.value = null
    nameState.value = ""
    emailState.value = ""
    pinState.value = ""
    codeState.value = ""
    passwordState.value = ""
    confirmedState.value = false
    // Loading ends before the activation refresh, so the form is usable while the refresh runs on
    // IO.
    isLoading.value = false
    val status = withContext(Dispatchers.IO) {
        viewModel.refreshActivation(false)
    }
    markSignedOut(viewModel, epoch, result, status, errorMessage, noticeState, activationState)
}

/**
 * The epoch is read straight from prefs inside AccountStore.lock, so the check and the state
 * writes below happen together with respect to other holders of that lock.
 */
internal suspend fun markSignedOut(viewModel: ApiClient, epoch: String, result: SignOutResult, status: ActivationStatus, errorMessage: MutableState<String?>, noticeState: MutableState<SignOutNotice?>, activationState: MutableState<ActivationStatus?>) {
    val store = viewModel.store
    synchronized(AccountStore.lock) {
        // Skip if another identity took over while the sign-out was running.
        if (store.prefs.getString("ray.account.identity-epoch.v1", null) == epoch && store.getPendingAccount() == null) {
            errorMessage.value = result.message
            noticeState.value = SignOutNotice(result.signedOut, result.message)
            activationState.value = status
            viewModel.signOut("signed_out")
        }
    }
}

internal suspend fun loadLanguageFilters(viewModel: ApiClient, pinState: ChannelControlStore, channels: List<TvChannel>, onError: (String) -> Unit, onLocked: () -> Unit, request: Any?, key: String, selectedState: MutableState<Any?>, filterState: MutableState<ChannelManagementState?>, promptState: MutableState<Any?>, targetState: MutableState<Any?>, pinInputState: MutableState<String>, pinConfirmState: MutableState<String>, pinErrorState: MutableState<String>) {
    try {
        val filter = viewModel.requestLock(pinState, channels, true)
        // If the coroutine was cancelled while the lock state loaded, this throws before any state
        // is written.
        coroutineContext.ensureActive()
        // The request may have been superseded while the lock state loaded.
        if (!ChannelRenderer.isVisible(request, selectedState.value, key, ApiClient.activeProfileOf(viewModel))) return
        // filterState is set before the checks, so the UI reflects the loaded filter even when an
        // error follows.
        filterState.value = filter
        // With no channels there is nothing to verify, so access proceeds directly.
        if (channels.isEmpty()) {
            onLocked()
            return
        }
        // Hidden channels are checked before locked ones; the first hidden channel stops the flow
        // with an error.
        for (channel in channels) {
            if (filter.isChannelHidden(channel)) {
                onError("This channel is hidden. Change its channel settings to watch it.")
                return
            }
        }
        if (channels.none { filter.isChannelLocked(it) }) {
            onLocked()
            return
        }
        promptChannelUnlock(pinState, request, key, viewModel, selectedState, promptState, targetState, pinInputState, pinConfirmState, pinErrorState, "Unlock channels", onLocked)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Errors are reported only if this request is still the visible one.
        if (ChannelRenderer.isVisible(request, selectedState.value, key, ApiClient.activeProfileOf(viewModel))) {
            onError(
                if (e is ChannelSettingsLimitException) "Too many synced channel settings to verify safely. Contact Nimbus support."
                else "Channel safety settings couldn\u2019t be verified. Check your connection and try again."
            )
        }
    }
}

internal suspend fun runLiveSubtitleSession(channel: String, viewModel: ApiClient, captionState: MutableState<String>, statusState: MutableState<String?>, errorState: MutableState<String?>, activeState: MutableState<Boolean>, item: MediaItem, settings: SubtitleSettings, player: ExoPlayer, context: Context, subtitleState: MutableState<String>, languageState: MutableState<String?>, progressState: MutableState<Float>, overlayState: MutableState<Boolean>) {
    // The same RecordingListener is passed to the runner and captured by the startLiveSubtitles
    // lambda, so both share one set of caption and status states.
    val recording = RecordingListener(channel, viewModel, captionState, statusState, errorState, activeState)
    SubtitleSessionRunner.run(
        { item.awaitReady() },
        recording,
        { startLiveSubtitles(recording, settings, player, context, subtitleState, languageState, progressState, overlayState) },
    )
}
