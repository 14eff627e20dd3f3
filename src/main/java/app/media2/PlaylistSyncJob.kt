/*
 * Performs one of three scroll actions on a LazyListState, chosen by mode: an animated page
 * scroll, a jump to an item, or a queued scroll request.
 */
package app.media2

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

class PlaylistSyncJob(
    private val mode: Int,
    private val state: LazyListState,
    private val index: Int,
    private val target: Int,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        when (mode) {
            0 -> {
                // Scroll by three quarters of the viewport extent, but never less than 120.
                val step = state.layoutInfo.viewportSize.height * 0.75f
                // target counts pages: an 800 px viewport gives 600 px steps, so target 2 scrolls
                // 1200 px.
                state.animateScrollBy(target * (if (step < 120f) 120f else step))
            }
            1 -> {
                // Skips the jump while any scroll is in progress or when target is already the
                // first visible item.
                if (state.isScrollInProgress || state.firstVisibleItemIndex == target) return
                state.scrollToItem(target)
            }
            else -> {
                // Here target is the pixel offset within item index.
                state.requestScrollToItem(index, target)
            }
        }
    }
}
