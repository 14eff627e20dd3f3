package app.media2

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollPagerToIndex(pagerState: PagerState, index: Int) {
                // The snap holds the pager's scroll mutex, so it cannot interleave with another
                // scroll of this pager.
                pagerState.scrollToPage(index, 0.0f)
            }

private suspend fun scrollListToIndex(scrollableState: androidx.compose.foundation.ScrollState, index: Int) {
                scrollableState.scrollTo(index)
            }

private suspend fun scrollHolderToIndex(scrollableState: androidx.compose.foundation.ScrollState, index: Int) =
                scrollableState.scrollTo(index)
