/*
 * Stores the arguments of a state-driven cross-fade so the composition can replay it for the same
 * target state when that scope restarts.
 */
package app.ui

import androidx.compose.ui.Modifier
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.Crossfade
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.media2.ComposerCalls

// Restart lambda that recomposes the cross-fade for a target state.
class ContentLambda(
    @JvmField val targetState: Any?,
    @JvmField val modifier: Modifier,
    @JvmField val animationSpec: FiniteAnimationSpec<Float>,
    @JvmField val label: String,
    @JvmField val content: androidx.compose.runtime.internal.ComposableLambda,
    @Suppress("UNUSED_PARAMETER") changed: Int
) : kotlin.jvm.internal.Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * The second argument is only read as a number; a non-numeric value throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer?
        (p2 as Number).toInt()
        updateChangedFlags(24577)
        @Suppress("UNCHECKED_CAST")
        val body = content as @Composable (Any?) -> Unit
        // The composer must be non-null. The stored target, modifier, spec, label and content are
        // passed unchanged, so a replay shows the state this lambda was built with.
        ComposerCalls.run(composer!!) { Crossfade(targetState, modifier, animationSpec, label, body) }
        return Unit
    }
}
