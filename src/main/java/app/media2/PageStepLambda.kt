package app.media2

import androidx.compose.foundation.pager.PagerState

/**
 * Modes 0 and 1 return to the first page, 2 advances and any other value goes back. Out-of-range
 * targets are ignored.
 */
internal suspend fun runPageStep(pagingState: PagerState, advanceMode: Int) {
    when (advanceMode) {
        0, 1 -> pagingState.scrollToPage(0)
        2 -> try {
            val p = pagingState.currentPage + 1
            pagingState.scrollToPage(p, 0f)
        } catch (e: IllegalArgumentException) {
            // Out-of-range page: stay on the current one.
        }
        else -> try {
            val p = pagingState.currentPage - 1
            pagingState.scrollToPage(p, 0f)
        } catch (e: IllegalArgumentException) {
            // Out-of-range page: stay on the current one.
        }
    }
}
