package lists

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.media2.DispatchLambda5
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

    /**
     * A row with its label at the start and its content after it; a press hands the label to
     * [onClick]. DispatchLambda5 (kind 7) restarts it.
     */
    // Reading (weak: only the call's types tell it): modifier, label, the press callback (Function1,
    // given the label) and the row's content (a RowScope lambda).
    @JvmStatic
    fun LabeledRow(modifier: Modifier, label: LabelSpec, onClick: (LabelSpec) -> Unit, content: ComposableLambda, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_305_118_224)
        ComposerCalls.run(restart) {
            Row(
                modifier = modifier.clickable { onClick(label) },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(label.text)
                content.invoke(this, currentComposer, 0)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(DispatchLambda5(modifier, label, onClick, content, changed, 7) as (Composer, Int) -> Unit)
    }
}
