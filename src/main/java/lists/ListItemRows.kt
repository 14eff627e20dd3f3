package lists

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.media2.ComposerCalls
import app.media2.IntDispatchLambda

/**
 * The content row IntDispatchLambda (kind 2) restarts. No file gives more of it than its one
 * content, which it draws with the caller's composer.
 */
object ListItemRows {
    @JvmStatic
    fun ContentRow(content: ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_020_318_442)
        ComposerCalls.run(restart) { content.invoke(currentComposer, 0) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(IntDispatchLambda(content, changed, 2) as (Composer, Int) -> Unit)
    }
}
