/*
 * Pairs opacity and placement animations with whether the panel is docked.
 */
package app.media2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal data class TvCinemaPanelMotion(
    val opacity: Animatable<Float, AnimationVector1D>,
    val placement: Animatable<Float, AnimationVector1D>,
    val docked: Boolean
)
