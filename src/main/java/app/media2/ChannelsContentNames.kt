package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

// The names the phone's add-source button row (ChannelsContent) calls: its two buttons' labels.

/** The row's static button labels. */
object ChannelsComposableSingletons {
    // Reading: the Preview button's label; its click is LaunchActionLambda, the form's source preview.
    val primaryButtonContent: @Composable RowScope.() -> Unit = { Text(translate("Preview")) }

    // Reading: the channel panel's list button (ChannelsListContent kind 0): it opens the panel headed "Channels".
    val listButtonContent: @Composable RowScope.() -> Unit = { Text(translate("Channels")) }
}

/**
 * Kind 0, the row's Add source label: while [busy] holds true the import's progress line ([progress]),
 * or "Adding…" before there is one.
 */
// Reading: the phone's twin of the TV card's AddButtonContent (the same busy state and notice).
class ButtonContentLambdas(val kind: Int, val busy: MutableState<Any?>, val progress: MutableState<Any?>) :
    (RowScope, Composer, Int) -> Unit {
    private val body: @Composable () -> Unit = {
        val label = if (busy.value as Boolean) (progress.value as String?) ?: translate("Adding\u2026") else translate("Add source")
        Text(label)
    }

    // The label needs no RowScope; it runs in the row's composer with no skipping (changed 0).
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
