package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The composables ComposableRenderer restarts (kinds 0 and 2) that no file holds, written from
// that restart's typed values (nothing makes either kind yet).

/** The options ScreenContent.Content takes; no file reads a member of them. */
class ScreenOptions

/** A selection list ComposableRenderer kind 2 restarts. */
object SelectionViews {
    /**
     * A list to pick from in its compiled form: [title] over one row for each of [items] (a
     * channel by its name, anything else by its text); a tapped row goes to [onSelect], and
     * "Close" runs [onDismiss]. [state] is carried unread.
     */
    // Reading: a title, a list, a 1-value callback and an action read as a pick list (the row's item to the callback) with a close; ScreenState is the built CompositionLocal holder, no member of it is read.
    @JvmStatic
    fun SelectionList(
        title: String, state: ScreenState, items: List<*>, onSelect: (Any?) -> Unit, onDismiss: () -> Unit,
        composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-2_008_174_412)
        val body: @Composable () -> Unit = {
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, fontSize = 18.sp)
                for (item in items) {
                    Text(
                        (item as? RayChannel)?.name ?: item.toString(),
                        Modifier.fillMaxWidth().clickable { onSelect(item) }.padding(vertical = 10.dp),
                        fontSize = 15.sp,
                    )
                }
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) { Text(StringResources.translate("Close")) }
            }
        }
        composeRestartable(restart, body, ComposableRenderer(title, state, items, onSelect, onDismiss, changed))
    }
}

/**
 * ScreenContent.Content in its compiled form (ComposableRenderer kind 0 is its restart): a
 * confirm row whose "OK" hands [options] to [onApply] and then runs [onConfirm], and whose
 * "Cancel" runs [onDismiss]. [state] is carried unread.
 */
// Reading: options, a 1-value callback and two actions read as an options step that is applied (the options to the callback) and confirmed, or cancelled; neither ScreenState nor ScreenOptions has a member any file reads, so nothing of theirs is shown.
internal fun screenContentOptions(
    state: ScreenState, options: ScreenOptions, onApply: (Any?) -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit,
    composer: Composer, changed: Int,
) {
    val restart = composer.startRestartGroup(-2_008_174_413)
    val body: @Composable () -> Unit = {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onDismiss) { Text(StringResources.translate("Cancel")) }
            Button(onClick = { onApply(options); onConfirm() }) { Text(StringResources.translate("OK")) }
        }
    }
    composeRestartable(restart, body, ComposableRenderer(state, options, onApply, onConfirm as Any, onDismiss as Any, changed, 0))
}
