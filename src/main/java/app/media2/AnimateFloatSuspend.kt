/*
 * Animates a one-dimensional Compose value toward a fixed target when called as a suspend function
 * with a CoroutineScope. The tween's length comes from mode, the ContentKind's visibility and the
 * expanded flag. animateTo suspends until the animation ends or is cancelled.
 */
package app.media2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class AnimateFloatSuspend(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val target: Float,
    private val visibility: ContentKind,
    private val expanded: Boolean,
    private val animationSpec: Easing,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Worked example: mode 1 with visible, expanded content gives 190 ms. Hidden content gives
        // 140 ms in either mode.
        val duration = when (mode) {
            0 -> {
                if (visibility.isVisible()) {
                    if (expanded) 180 else 120
                } else 140
            }
            else -> {
                if (visibility.isVisible()) {
                    if (expanded) 190 else 130
                } else 140
            }
        }
        animatable.animateTo(target, tween(durationMillis = duration, easing = animationSpec))
    }
}
