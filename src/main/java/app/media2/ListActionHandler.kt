/*
 * Reacts to focus changes on a list entry. When focus arrives, it forwards the entry's name,
 * cache, state holders and callbacks to PlaybackPanels.updateSelection, and losing focus does
 * nothing.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

class ListActionHandler(
    private val name: String,
    private val items: List<*>,
    private val onSelect: (Any?) -> Any?,
    private val selection: MutableState<*>,
    private val onLoad: () -> Unit,
    private val scope: CoroutineScope,
    private val status: MutableState<*>,
    private val cache: Map<*, *>,
    private val store: FocusRequester,
) : (Any?) -> Any? {
    override operator fun invoke(event: Any?): Any? {
        // The event must be a FocusState, and any other argument throws ClassCastException.
        if ((event as FocusState).isFocused) {
            PlaybackPanels.updateSelection(
                scope = this.scope,
                store = this.store,
                // The name is only passed on when there is more than one item to choose from.
                selectedId = this.name.takeIf { this.items.size > 1 },
                cache = this.cache,
                selection = this.selection,
                status = this.status,
                onLoad = this.onLoad,
                onSelect = this.onSelect,
            )
        }
        // Unit is returned whether or not the entry was focused.
        return Unit
    }
}
