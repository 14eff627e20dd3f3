package app.scrolling

/** Reading: the else kind's target, the pager's state (foundation 1.9.4's dragDirectionDetector block captures the pointer scope and the PagerState, checked with javap). */
typealias ScrollTargetNode = androidx.compose.foundation.pager.PagerState
