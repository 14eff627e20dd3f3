package ui.lazylist

import gj.y_2
import z4.j

/**
 * Coroutine bodies that snap or stop the animations of a [LazyItem]; [caseIndex] selects which one runs.
 */
internal class ScrollAnimationContinuation(val owner: LazyItem, val caseIndex: Int) : suspend (y_2) -> Unit {

    /**
     * Every case works on owner's animations in place; an unknown caseIndex falls to the last
     * case.
     */
    override suspend fun invoke(scope: y_2) {
        when (caseIndex) {
            0 -> {
                owner.alphaAnimation.e(1f)
            }

            1 -> {
                // Snaps the offset to zero, then clears the stored delta and the flag that
                // updateItems checks before taking new values.
                owner.placementDeltaAnimation.e(j(0L))
                owner.placementDelta = j(0L)
                owner.isPlacementAnimationInProgress = false
            }

            2 -> {
                owner.placementDeltaAnimation.f()
            }

            else -> {
                owner.alphaAnimation.f()
            }
        }
    }
}
