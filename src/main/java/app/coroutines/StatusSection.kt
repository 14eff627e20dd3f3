package app.coroutines

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.media2.ComposerCalls
import app.media2.IntDispatchLambda

/**
 * The status section IntDispatchLambda (kind 3) restarts. No file gives more of it than its one
 * content, which it draws with the caller's composer.
 */
object StatusSection {
    @JvmStatic
    fun drawStatus(content: ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_020_318_443)
        ComposerCalls.run(restart) { content.invoke(currentComposer, 0) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(IntDispatchLambda(content, changed, 3) as (Composer, Int) -> Unit)
    }
}
