/*
 * Builds the rows of a lazy list and is passed in as the list's content. It adds a header row
 * keyed "all", then a verification header with one row per source, then one row per result string.
 * A "load-more" row follows when more can be loaded, and last comes an empty-state row. Each row's
 * content is a composable that gets the states and focus requesters it needs from the constructor.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester

internal class CatalogueContent(
    private val items: List<ChannelSource>,
    private val verifier: ((ChannelSource) -> Unit)?,
    private val results: List<String>,
    private val loadState: ChannelGroupPickerState,
    private val hasFilter: Boolean,
    private val query: String?,
    private val subtitle: String?,
    private val headerState: FocusRequester,
    private val onItemClick: (String?) -> Unit,
    private val itemState: FocusRequester,
    private val moreState: FocusRequester,
    private val selectedItem: MutableState<String>,
    private val loadingItem: MutableState<Any?>,
    private val onRetry: () -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.item(key = "all", content = composableLambdaInstance(-1245851561, true, ComposeSlotLambda(0, subtitle, headerState, onItemClick)).asFunction())
        // Sources are listed only when a verifier is set; without one, no verification row or
        // source rows are added at all.
        if (items.isNotEmpty()) {
            val verifier = verifier
            if (verifier != null) {
                listScope.item(key = "catalogue-verification", content = ComposableSingletons2.lambda973077490.asFunction())
                listScope.items(count = items.size, key = IndexedListFunction(MappingLambda(17), items, 3) as (Int) -> Any, contentType = IndexedListFunction(3, items, false), itemContent = composableLambdaInstance(802480018, true, ListItemContent(items, 1, verifier)).asFunction())
            }
        }
        // Each result row gets a key and content type that are worked out from its index in
        // results.
        listScope.items(count = results.size, key = IndexedListFunction(MappingLambda(18), results, 4) as (Int) -> Any, contentType = IndexedListFunction(4, results, false), itemContent = composableLambdaInstance(802480018, true, SelectableItemContent(results, subtitle, itemState, moreState, onItemClick, selectedItem)).asFunction())
        // The button shows whenever another window exists, and also when there are more than 80
        // results even with no next window; for example, 81 results always show it.
        if (loadState.window.next != null || results.size > 80) {
            listScope.item(key = "load-more", content = composableLambdaInstance(-764080215, true, GroupLoadButton(loadState, selectedItem, results, loadingItem, onRetry)).asFunction())
        }
        // The empty-state row shows only when nothing is filtered, loading,
        // searched for or failed.
        if (results.isEmpty() && !hasFilter && !loadState.loading && query == null && loadState.error == null) {
            listScope.item(key = null, content = ComposableSingletons2.lambda818271850.asFunction())
        }
    }
}
