package app.coroutines

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.media2.ComposerCalls
import app.media2.DispatchLambda5
import columns.ColumnOptions

/** A pressable action row: a press runs its action. DispatchLambda5 (kind 8) restarts it. */
object ActionRow {
    // Reading (weak: only the call's types tell it): the action, the modifier, options (handed on) and
    // the row's content (a RowScope lambda).
    @JvmStatic
    fun launchAction(action: () -> Unit, modifier: Modifier, options: ColumnOptions, content: ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_877_520_346)
        ComposerCalls.run(restart) {
            Row(
                modifier = modifier.clickable(onClick = action),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                content.invoke(this, currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DispatchLambda5(action, modifier, options, content, changed, 8) as (Composer, Int) -> Unit)
    }
}
