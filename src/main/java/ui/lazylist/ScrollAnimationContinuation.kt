package ui.lazylist

import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.unit.IntOffset

/**
 * Coroutine bodies that snap or stop the animations of a [LazyItem]; [caseIndex] selects which one runs.
 */
internal class ScrollAnimationContinuation(val owner: LazyItem, val caseIndex: Int) : suspend (CoroutineScope) -> Unit {

    /**
     * Every case works on owner's animations in place; an unknown caseIndex falls to the last
     * case.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                owner.alphaAnimation.snapTo(1f)
            }

            1 -> {
                // Snaps the offset to zero, then clears the stored delta and the flag that
                // updateItems checks before taking new values.
                owner.placementDeltaAnimation.snapTo(IntOffset.Zero)
                owner.placementDelta = IntOffset.Zero
                owner.isPlacementAnimationInProgress = false
            }

            2 -> {
                owner.placementDeltaAnimation.stop()
            }

            else -> {
                owner.alphaAnimation.stop()
            }
        }
    }
}
