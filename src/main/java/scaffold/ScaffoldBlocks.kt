package scaffold

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.callbacks.CallbackSet
import app.media2.ComposerCalls
import app.media2.DispatchLambda5
import views.ComposeViewHolder

/** The app's surface block: its content on a material3 Surface. DispatchLambda5 (kind 4) restarts it. */
object ScaffoldBlocks {
    // Reading (weak: only the call's types tell it): holder and callbacks handed on, the modifier, the
    // surface's elevation in dp (the plain Int kind 4 passes as an argument) and the content.
    @JvmStatic
    fun AppSurface(holder: ComposeViewHolder, modifier: Modifier, elevation: Int, callbacks: CallbackSet, content: Function2<Composer, Int, Unit>, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(398_217_655)
        ComposerCalls.run(restart) {
            Surface(modifier = modifier, tonalElevation = elevation.dp) { content(currentComposer, 0) }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DispatchLambda5(holder, modifier, elevation, callbacks, content, changed) as (Composer, Int) -> Unit)
    }
}
