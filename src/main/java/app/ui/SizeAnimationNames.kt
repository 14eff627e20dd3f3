package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.unit.IntSize

// animation's SizeAnimationModifierNode as TransitionCoroutine kind 0 animates it (the served
// library keeps the node and its animation data private; the library hands them in).

/** The size animation's data: the animatable the size runs in. */
interface SizeAnimationState {
    val animatable: Animatable<IntSize, AnimationVector2D>
}

/** The size animation's node: the spec its size animates with. */
interface SizeAnimationNode {
    val animationSpec: FiniteAnimationSpec<IntSize>
}
