package panels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.coroutines.ClickState
import app.media2.ComposerCalls
import app.media2.DispatchLambda5
import columns.ColumnMeta

/**
 * A secondary panel: its header above its content, the whole panel pressable (the press performs
 * [ClickState]). DispatchLambda5 (kind 9) restarts it.
 */
object SecondaryPanel {
    // Reading (weak: only the call's types tell it): meta (handed on), header, the panel's press and
    // its content (both ColumnScope lambdas).
    @JvmStatic
    fun show(meta: ColumnMeta, header: ComposableLambda, click: ClickState, content: ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-742_806_531)
        ComposerCalls.run(restart) {
            Column(
                modifier = Modifier.fillMaxWidth().clickable { click.perform() },
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                header.invoke(this, currentComposer, 0)
                content.invoke(this, currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DispatchLambda5(meta, header, click, content, changed, 9) as (Composer, Int) -> Unit)
    }
}
