package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SubtitleSearchCoroutine(
    val repository: SubtitleRepository,
    val query: String,
    val requestId: MutableState<Int>,
    val loading: MutableState<Boolean>,
    val result: MutableState<String?>,
    val queryState: MutableState<String>,
    val codeInput: MutableState<String>,
    val activationMessage: MutableState<String?>,
    val navigation: MutableState<AccountScreen?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Bumping the counter marks any search still in flight as stale, so its later response is
    // dropped.
    requestId.value = requestId.value + 1
    val currentRequest = requestId.value
    loading.value = true
    // This clears the old results so they are not shown while the new search loads.
    result.value = null
    val response = repository.search(query)
    // Only apply the response if no newer search started and the query is unchanged.
    if (currentRequest == requestId.value && queryState.value.trim() == query) {
      // A stale response leaves loading untouched, because the newer request owns it.
      loading.value = false
      result.value = response.results
      if (response.raySignIn) {
        // The code field is cleared before the activation screen opens.
        codeInput.value = ""
        activationMessage.value = response.rayMessage
        navigation.value = AccountScreen.ActivationCode
      }
    }
  }
}
