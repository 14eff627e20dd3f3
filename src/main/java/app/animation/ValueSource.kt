package app.animation

import androidx.compose.animation.core.FloatAnimationSpec

/** A source of one animation spec per animated value (TypedHolder kind 14 gives the same spring to each). */
interface ValueSource {
    operator fun get(i: Int): FloatAnimationSpec
}
