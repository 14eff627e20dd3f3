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

/** Runs a subtitle search and publishes its outcome to the given UI states. */
class SubtitleSearchTask(
    private val onProgress: suspend (Any?) -> Unit,
    private val enabled: Boolean,
    private val onStart: suspend (Any?) -> Unit,
    private val onUpdate: suspend (Any?) -> Unit,
    private val onComplete: suspend (Any?) -> Unit,
    private val queryState: MutableState<String>,
    private val languageState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val yearState: MutableState<String>,
    private val seasonState: MutableState<String>,
    private val episodeState: MutableState<String>,
    private val onSelect: suspend (Any?) -> Unit,
    private val pageState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val blockedState: MutableState<Boolean>,
    private val resultState: MutableState<SubtitleSearchResult?>,
    private val busyState: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            val result = runWithProgress(
                SubtitleSearchRequest(enabled, onStart, onUpdate, onComplete, queryState, languageState, titleState, yearState, seasonState, episodeState, onSelect, pageState),
                onProgress,
            )
            if (result.blocked) {
                messageState.value = result.message
                blockedState.value = true
            } else if (!isSuperseded(result)) {
                // A result with no count and no items is shown as its message instead.
                resultState.value = if (result.totalCount <= 0 && result.items.isEmpty()) null else result
                messageState.value = if (resultState.value == null) result.message else null
            }
        } finally {
            // Busy is cleared even when the search throws or is cancelled.
            busyState.value = false
        }
    }
}
