/*
 * Fills a lazy grid when invoked with its scope: a header item, one item per entry of items, an
 * optional loading footer and an optional empty-state item, in that order. The header and
 * empty-state items wrap several of the constructor's MutableState values into composable lambdas,
 * and the per-item cell gets the list, configuration stores and item callback. refreshState and
 * isEmptyState are read during invoke, so the footer and empty item depend on their values each
 * time the grid content is rebuilt.
 */
package app.media2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

class PlaylistGridContent(
    val items: List<Any?>,
    val itemKeys: List<Any?>,
    val headerState: MutableState<*>,
    val footerState: MutableState<*>,
    val placeholderState: androidx.activity.result.ActivityResultLauncher<String>,
    val selectionState: MutableState<*>,
    val focusState: MutableState<*>,
    val dragState: MutableState<*>,
    val isEmptyState: MutableState<Boolean>,
    val loadingState: MutableState<*>,
    val errorState: MutableState<*>,
    val scrollState: MutableState<*>,
    val showHeader: Boolean,
    val listConfig: WatchHistoryStore,
    val itemContent: (Any?) -> Unit,
    val gridConfig: FavoritesStore,
    val emptyState: MutableState<*>,
    val retryState: MutableState<*>,
    val refreshState: MutableState<Boolean>,
) : (LazyGridScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridScope) {
        val header = PlaylistHeaderContent(
            itemKeys,
            headerState,
            footerState,
            placeholderState,
            selectionState,
            focusState,
            dragState,
            isEmptyState,
            loadingState,
            errorState,
            scrollState,
        )
        scope.item(span = GridCellSpan(8) as LazyGridItemSpanScope.() -> GridItemSpan, content = composableLambdaInstance(-911664952, true, header).asFunction())
        val itemSpan = GridCellSpan(9)
        // keysOf fills the key slot of items() and typeOf the content-type slot, both built from
        // items; the span argument is null.
        val keysOf = IndexedListLambda(12, itemSpan, items)
        val typeOf = IndexedListFunction(20, items, false) as (Int) -> Any?
        val itemCell = ItemListContent2(items, showHeader, listConfig, itemContent, gridConfig, scrollState, emptyState, retryState)
        scope.items(items.size, keysOf, null, typeOf, composableLambdaInstance(-1117249557, true, itemCell).asFunction())
        // The loading footer is added only while refreshState is true.
        if (refreshState.value) {
            scope.item(span = GridCellSpan(10) as LazyGridItemSpanScope.() -> GridItemSpan, content = PlaylistGridSingletons.loadingFooter)
        }
        // The empty-state item appears only when there are no items and isEmptyState is false.
        if (!isEmptyState.value && items.isEmpty()) {
            val empty = ComposeSlotLambda(3, footerState, headerState, errorState)
            scope.item(span = GridCellSpan(11) as LazyGridItemSpanScope.() -> GridItemSpan, content = composableLambdaInstance(-840340070, true, empty).asFunction())
        }
    }
}
