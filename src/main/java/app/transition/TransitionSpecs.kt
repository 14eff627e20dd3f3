package app.transition

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * A fade's state as SubtitleTrackLoader variant 3 drives it: [opacity] animates to 1 while the
 * fade runs, and the fade is [active] until it ends or is cancelled.
 */
class TransitionSpecs(val opacity: Animatable<Float, AnimationVector1D> = Animatable(0f)) {
    var active: Boolean = false
        private set

    fun setActive(value: Boolean) {
        active = value
    }
}
