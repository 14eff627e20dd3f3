/*
 * Fills a lazy grid with one cell per entry of items, each drawn by the content that mediaGridItem
 * builds from the selection, per-item state, query and focus arguments. It then optionally appends
 * one extra spacer item. Keys and content types come from lambda objects built over the same list.
 */
package app.media2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester

class SubtitleGridContent(
    val items: List<*>,
    val showHeader: Boolean,
    val selectable: Boolean,
    val onClick: () -> Unit,
    val selectedIds: Set<*>,
    val itemStates: Map<*, *>,
    val query: String,
    val scrollState: FocusRequester,
    val onItemSelected: (Any?) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // The key function wraps the value from a3.h_2 together with the items list.
        val itemKey = a3.h_2(6)
        val count = items.size
        val key = ItemKeyLambda(16, itemKey, items)
        // Content types are derived from the same list, so each index maps to the same entry for
        // key, type and content.
        val contentType = ItemTypeLambda(22, items, false)
        // SubtitleGridItem is the media grid's card, mediaGridItem (LanguageListItems.kt).
        @Suppress("UNCHECKED_CAST")
        val itemContent = mediaGridItem(
            items as List<MediaItem>,
            items,
            selectable,
            onClick,
            selectedIds as Set<String>,
            itemStates as Map<String, MediaItemState>,
            query,
            scrollState,
            onItemSelected
        )
        // The count is read once from items.size, and every index passed to the key, type and
        // content lambdas refers to that list.
        scope.items(count, key, null, contentType, composableLambdaInstance(-1942245546, true, itemContent) as @Composable LazyGridItemScope.(Int) -> Unit)
        // The optional item is added after all grid items, so it sits at the end of the grid, with
        // its span taken from MappingLambda.
        if (showHeader) {
            @Suppress("UNCHECKED_CAST")
            scope.item(span = MappingLambda(20) as LazyGridItemSpanScope.() -> GridItemSpan, content = ComposableSingletons.playlistItemSpacerLambda as @Composable LazyGridItemScope.() -> Unit)
        }
    }
}
