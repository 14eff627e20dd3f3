package app.transition

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import app.host.TransitionHost

/** The per-frame block of SubtitleTrackLoader variant 3's fade: kind 0 hands each opacity to [host]. */
class TransitionFrame(
    private val host: TransitionHost,
    private val specs: TransitionSpecs,
    @Suppress("unused") private val kind: Int,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        specs.setActive(true)
        host.onOpacity(animatable.value)
    }
}
