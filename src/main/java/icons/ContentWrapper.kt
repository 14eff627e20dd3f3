package icons

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import app.media2.ComposerCalls
import app.media2.DelegatingComposable
import app.media2.LocalIsTvDevice

/**
 * The content wrapper DelegatingComposable's mode 1 restarts (its second constructor): the content
 * under the television flag, as the root's scaffold hands it on (RootScreens.AppScaffold).
 */
object ContentWrapper {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun render(isTv: Boolean, content: (Composer, Int) -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1120517206)
        ComposerCalls.run(restart) {
            CompositionLocalProvider(LocalIsTvDevice provides isTv) { content(currentComposer, 0) }
        }
        restart.endRestartGroup()?.updateScope(DelegatingComposable(isTv, content, changed) as (Composer, Int) -> Unit)
    }
}
