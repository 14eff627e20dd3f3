/*
 * Runs one sign-in attempt through the repository and writes each stage's result into Compose
 * state: verify the code, store the session, refresh sources and channels, start an account
 * lookup, load the profile on the IO dispatcher, then advance onboarding. Between stages, the
 * attempt checks that its counter value is still current and that the saved account name has not
 * changed.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.signInCoroutine2(
    attemptState: MutableState<Int>,
    isSigningInState: MutableState<Boolean>,
    errorMessageState: MutableState<String?>,
    signInRepository: SubtitleRepository2,
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    sessionState: MutableState<RayActivationSession?>,
    activationState: MutableState<SourceRefreshResult?>,
    refreshingState: MutableState<Boolean>,
    accountState: MutableState<AccountInfo?>,
    loadingState: MutableState<Boolean>,
    profileState: MutableState<UserProfile?>,
    needsLicenseState: MutableState<Boolean>,
    onboardingState: MutableState<OnboardingStep>
) {
    attemptState.value = attemptState.value + 1
    // This is the attempt's captured token, and any later call increments attemptState: if this
    // call sets 3 and a new tap sets 4, every check here then fails for 3.
    val expectedAttempt = attemptState.value
    isSigningInState.value = true
    errorMessageState.value = ""
    val result = runCatching {
        // runCatching also catches a ClassCastException if the result is not a
        // RayActivationSession, but exceptions thrown in the success branch below are not caught
        // here.
        signInRepository.verifySignInCode(emailState.value, passwordState.value) as RayActivationSession
    }
    result.onSuccess { session ->
        // A newer attempt or a changed saved account makes this attempt stale; its results are dropped.
        if (expectedAttempt == attemptState.value) {
            val savedAccount = signInRepository.store.getSavedAccountName()
            // With no saved account name, a successful verify changes no state except clearing
            // isSigningIn below, and the error message stays empty.
            if (savedAccount != null) {
                sessionState.value = session
                val activation = signInRepository.requestSourceRefresh("activated", session)
                activationState.value = activation
                if (expectedAttempt == attemptState.value && signInRepository.store.getSavedAccountName() == savedAccount) {
                    refreshingState.value = true
                    runCatching {
                        signInRepository.refreshChannels(session)
                    }.onSuccess { account ->
                        if (expectedAttempt == attemptState.value && signInRepository.store.getSavedAccountName() == savedAccount) {
                            accountState.value = account
                        }
                    }
                    // The flag is reset whether or not the attempt is stale and even when
                    // refreshChannels fails, since its exception is swallowed.
                    refreshingState.value = false
                    if (expectedAttempt == attemptState.value && signInRepository.store.getSavedAccountName() == savedAccount) {
                        signInRepository.startAccountLookup("activated")
                        loadingState.value = true
                        val profile = withContext(Dispatchers.IO) {
                            signInRepository.signInWithGooglePlay()
                        }
                        loadingState.value = false
                        if (expectedAttempt == attemptState.value && signInRepository.store.getSavedAccountName() == savedAccount) {
                            profileState.value = profile
                            errorMessageState.value = "Signed in to Ray."
                            onboardingState.value = if (needsLicenseState.value) OnboardingStep.OnboardingLicense else OnboardingStep.Home
                        }
                    }
                }
            }
        }
    }
    val error = result.exceptionOrNull()
    if (error != null && expectedAttempt == attemptState.value) {
        errorMessageState.value = error.message ?: "Sign-in failed"
    }
    // Only the newest attempt clears the flag, so an older attempt that finishes late cannot hide
    // the progress of a newer one.
    if (expectedAttempt == attemptState.value) {
        isSigningInState.value = false
    }
}
