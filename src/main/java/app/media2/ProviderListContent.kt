package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

private fun LazyListScope.ProviderListContent(
    items: List<PartsComposeHost>,
    selectable: Boolean,
    selectedIds: Set<Long>,
    loading: Boolean,
    showEmpty: Boolean,
    onRefresh: () -> Unit,
    compact: Boolean,
    query: String,
    sort: SubtitleTarget,
    onItemClick: () -> Unit,
    onLongClick: () -> Unit,
    posters: RayLanguage,
    onSelectAll: () -> Unit,
    onDismiss: () -> Unit,
    onToggle: (PartsComposeHost) -> Unit
) {
    // A single header item comes before the rows.
    item {
        MediaSelectionItem(
            selectable,
            selectedIds,
            items,
            loading,
            showEmpty,
            onRefresh,
            compact,
            query,
            sort,
            onItemClick,
            onLongClick,
            posters,
            onSelectAll,
            onDismiss
        )
    }
    // Rows are keyed by id so their state follows them when the list reorders. Ids must be unique,
    // because lazy lists reject duplicate keys.
    items(items, key = { it.id }) { item ->
        MediaSelectionRow(item, item.id in selectedIds, onToggle)
    }
}
