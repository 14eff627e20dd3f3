package lazylists

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.media2.ComposerCalls
import app.media2.IntDispatchLambda

/**
 * The list items IntDispatchLambda (its last kind) restarts. No file gives more of it than its one
 * content, which it draws with the caller's composer.
 */
object LazyListItems {
    @JvmStatic
    fun render(content: ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_020_318_444)
        ComposerCalls.run(restart) { content.invoke(currentComposer, 0) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(IntDispatchLambda(content, changed, 4) as (Composer, Int) -> Unit)
    }
}
