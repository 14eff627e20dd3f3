package app.ui

import androidx.compose.ui.Modifier
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.Crossfade
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer

// Restart lambda that recomposes the cross-fade for a target state.
class ContentLambda(
    @JvmField val targetState: Any?,
    @JvmField val modifier: Modifier,
    @JvmField val animationSpec: FiniteAnimationSpec<Float>,
    @JvmField val label: String,
    @JvmField val content: androidx.compose.runtime.internal.ComposableLambda,
    @Suppress("UNUSED_PARAMETER") changed: Int
) : kotlin.jvm.internal.Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer?
        (p2 as Number).toInt()
        // The incoming flags in p2 are read but unused; the same fixed value is passed on every
        // call.
        Crossfade(targetState, modifier, animationSpec, label, content, composer, updateChangedFlags(24577))
        return Unit
    }
}
