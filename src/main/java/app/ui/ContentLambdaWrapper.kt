/*
 * Keeps the arguments of a transition-driven cross-fade so it can be replayed on restart. It
 * follows the stored transition instead of a single target value, and it uses contentKey to decide
 * when content counts as different.
 */
@file:OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)

package app.ui

import androidx.compose.ui.Modifier
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.Crossfade
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.media2.ComposerCalls

// Restart lambda that recomposes the cross-fade of a transition.
class ContentLambdaWrapper(
    @JvmField val transition: Transition<Any?>,
    @JvmField val modifier: Modifier,
    @JvmField val animationSpec: FiniteAnimationSpec<Float>,
    @JvmField val contentKey: Function1<Any?, Any?>,
    @JvmField val content: androidx.compose.runtime.internal.ComposableLambda,
    @JvmField val changed: Int
) : kotlin.jvm.internal.Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer?
        (p2 as Number).toInt()
        val flags = updateChangedFlags(changed or 1)
        @Suppress("UNCHECKED_CAST")
        val body = content as @Composable (Any?) -> Unit
        // Replays the cross-fade on the stored transition with the given composer, which must be
        // non-null. The modifier, spec, key function and content are the ones captured at
        // construction.
        ComposerCalls.run(composer!!) { transition.Crossfade(modifier, animationSpec, contentKey, body) }
        return Unit
    }
}
