package app.media2

import androidx.compose.runtime.MutableState

// SubtitleSearchTask, moved unchanged out of SubtitleSearchCoroutine.kt (the first commit has it in
// CloudSubtitleFetcher.kt): the online subtitle search, which no file calls. SubtitleSearchRequest,
// SubtitleSearchResult, runWithProgress and isSuperseded are in SubtitleSearchNames.kt.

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
