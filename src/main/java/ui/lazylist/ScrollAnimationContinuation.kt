@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ui.lazylist

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset

/**
 * Coroutine bodies that snap or stop the animations of a [LazyItem]; [caseIndex] selects which one runs.
 */
internal class ScrollAnimationContinuation(val owner: LazyLayoutItemAnimation, val caseIndex: Int) : suspend (CoroutineScope) -> Unit {

    /**
     * Every case works on owner's animations in place; an unknown caseIndex falls to the last
     * case.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                owner.visibility().snapTo(1f)
            }

            1 -> {
                // Snaps the offset to zero, then clears the stored delta and the flag that
                // updateItems checks before taking new values.
                owner.placementDeltaAnimation().snapTo(IntOffset.Zero)
                (owner.privateField("placementDelta\$delegate") as MutableState<IntOffset>).value = IntOffset.Zero
                (owner.privateField("isPlacementAnimationInProgress\$delegate") as MutableState<Boolean>).value = false
            }

            2 -> {
                owner.placementDeltaAnimation().stop()
            }

            else -> {
                owner.visibility().stop()
            }
        }
    }
}

// The item animation keeps its animations and their states private; they are read as its own code
// reads them.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

private fun LazyLayoutItemAnimation.visibility() =
    privateField("visibilityAnimation") as Animatable<Float, AnimationVector1D>

private fun LazyLayoutItemAnimation.placementDeltaAnimation() =
    privateField("placementDeltaAnimation") as Animatable<IntOffset, AnimationVector2D>
