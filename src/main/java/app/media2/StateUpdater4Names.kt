package app.media2

import androidx.compose.runtime.MutableState

// The names StateUpdater4's kinds 1 and 2 call that no file holds. No file makes those kinds (kind
// 0 is the sign-in e-mail field's handler, ScreenContent's), so their callees are written from the
// calls alone, with no body: they never run.

/** Kind 1: applies a list of results to the four states. */
object ResultHandlers {
    @Suppress("UNUSED_PARAMETER")
    fun applyResults(
        step: MutableState<Any?>,
        queryState: MutableState<Any?>,
        resultState: MutableState<Any?>,
        loadingState: MutableState<Any?>,
        results: List<*>,
    ) {
    }
}

/**
 * The Cinema library's segments, as the first commit's calls name them (StateUpdater4 kind 2,
 * NavigationStateAction, DelegatingFunctionReference).
 */
enum class LazyItemPlacement { MediaItem, NetworkFolder, Filters }
