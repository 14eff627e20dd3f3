package app.media2

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollPagerToIndex(pagerState: PagerState, index: Int) {
                // The snap runs inside pagerState.scroll, which holds the pager's scroll mutex, so
                // it cannot interleave with another scroll of this pager.
                pagerState.scroll {
                    pagerState.w.e()
                    val pageOffset = 0.0
                    require(pageOffset in -0.5..0.5) {
                        "pageOffsetFraction 0.0 is not within the range -0.5 to 0.5"
                    }
                    pagerState.t(0.0f, pagerState.j(index), true)
                }
            }

private suspend fun scrollListToIndex(scrollableState: i1.o1_2, index: Int) {
                scrollableState.f(index)
            }

private suspend fun scrollHolderToIndex(scrollableState: s1.u0_2, index: Int) =
                scrollableState.j0.f(index)
