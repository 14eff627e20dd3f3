/*
 * Requests a sign-in code for a phone number and writes the outcome into the verification screen's
 * state, but only if the screen still matches the request when the answer arrives.
 */
package app.media2

import app.media2.ActivationCodeRequestState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun sendVerificationCode(
    verificationState: VerificationState,
    phoneNumber: String,
    authRepository: RayApiClient,
    isVerificationRequired: Boolean,
    isSending: MutableState<Boolean>,
    screenState: MutableState<VerificationState>,
    phoneNumberState: MutableState<String>,
    countdownTimer: MutableIntState,
    codeInput: MutableState<String>,
    codeError: MutableState<String?>,
    sendError: MutableState<String?>,
) {
    val result = try {
        authRepository.resolveSignInAccount(phoneNumber)
    } catch (error: Throwable) {
        // Cancellation is rethrown so the coroutine stops; other failures become an unsent result.
        if (error is CancellationException) throw error
        ActivationCodeRequestState(false, null, error.message ?: "Couldn't send the code.")
    }
    // Cleared before the staleness check, so the sending flag resets even when the result is
    // discarded.
    isSending.value = false
    // Drops the result if the screen changed, the trimmed input no longer equals phoneNumber, or a
    // session already exists.
    if (
        screenState.value != verificationState ||
        phoneNumberState.value.trim() != phoneNumber ||
        authRepository.store.current() != null
    ) {
        return
    }
    if (result.sent) {
        // Falls back to a 120-second countdown when the response gives no expiry.
        countdownTimer.intValue = result.expiresInSeconds ?: 120
        codeInput.value = ""
        codeError.value = null
        if (isVerificationRequired) {
            screenState.value = VerificationState.Verification
        }
    } else {
        sendError.value = result.message.ifBlank { "Couldn't send the code. Try again." }
    }
}
