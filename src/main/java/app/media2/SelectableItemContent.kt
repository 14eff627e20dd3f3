/*
 * Renders one row of a lazy list of strings as an ActionButton, reading the row's string by index.
 * The row takes one of two focus requesters depending on whether its string is the confirmed
 * selection or the pending value held in selectedValue.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

internal class SelectableItemContent(
    private val items: List<String>,
    private val selectedItem: String?,
    private val selectedIndicator: FocusRequester,
    private val pendingIndicator: FocusRequester,
    private val onSelect: (String) -> Unit,
    private val selectedValue: MutableState<String>,
) : (LazyItemScope, Int, Composer?, Int) -> Unit {
    /**
     * The composer is force-unwrapped, so a null composer throws before anything is drawn.
     */
    override fun invoke(lazyItem: LazyItemScope, index: Int, composer: Composer?, changed: Int) = ComposerCalls.run(composer!!) {
        val s = items[index]
        val selected = s == selectedItem
        // The confirmed selection wins, so a row matching both selectedItem and selectedValue only
        // gets selectedIndicator.
        val modifier = if (selected) Modifier.focusRequester(selectedIndicator)
            else if (s == selectedValue.value) Modifier.focusRequester(pendingIndicator)
            else Modifier
        // The click lambda is rebuilt only when onSelect or the row string changes.
        val onClick = remember(onSelect, s) { { onSelect(s) } }
        ActionButton(s, selected, modifier, onClick = onClick)
    }
}
