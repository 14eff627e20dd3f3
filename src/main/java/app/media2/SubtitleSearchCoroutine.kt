package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The e-mail step's Send code (AccountFormActions kind 0 launches it): asks for a sign-in code for
 * [query]; a sent code clears the code field, keeps its remaining seconds in activationMessage and
 * opens the code step. requestId makes an older request's answer stale.
 */
class SubtitleSearchCoroutine(
    val repository: RayApiClient,
    val query: String,
    val requestId: MutableState<Int>,
    val loading: MutableState<Boolean>,
    val result: MutableState<String?>,
    val queryState: MutableState<String>,
    val codeInput: MutableState<String>,
    val activationMessage: MutableState<Int?>,
    val navigation: MutableState<OnboardingStep?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Bumping the counter marks any search still in flight as stale, so its later response is
    // dropped.
    requestId.value = requestId.value + 1
    val currentRequest = requestId.value
    loading.value = true
    // This clears the old message so it is not shown while the new request runs (empty, since
    // the e-mail and code steps read it as text).
    result.value = ""
    val response = repository.signInCodeState(query)
    // Only apply the response if no newer search started and the query is unchanged.
    if (currentRequest == requestId.value && queryState.value.trim() == query) {
      // A stale response leaves loading untouched, because the newer request owns it.
      loading.value = false
      result.value = response.message
      if (response.sent) {
        // The code field is cleared before the activation screen opens.
        codeInput.value = ""
        activationMessage.value = response.expiresInSeconds
        navigation.value = OnboardingStep.ActivationCode
      }
    }
  }
}
