package app.coroutines

import androidx.compose.runtime.Composer
import app.media2.BrowseChip
import app.media2.ComposerCalls
import app.media2.ScreenContentLambda8

/**
 * A retry action drawn with the caller's composer (ScreenContentLambda8 kind 1 restarts it; no
 * other caller names it): Retry runs [onRetry].
 */
object ComposeRenderer {
    @JvmStatic
    fun render(onRetry: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1740291552)
        ComposerCalls.run(restart) { BrowseChip(null, "Retry", onClick = onRetry) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenContentLambda8(changed, 1, onRetry) as (Composer, Int) -> Unit)
    }
}
