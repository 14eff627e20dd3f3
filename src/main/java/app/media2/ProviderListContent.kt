package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.currentComposer

private fun LazyListScope.ProviderListContent(
    items: List<MediaItem>,
    selectable: Boolean,
    selectedIds: Set<String>,
    loading: Boolean,
    showEmpty: Boolean,
    onRefresh: () -> Unit,
    compact: Boolean,
    query: String,
    sort: SubtitleTarget,
    onItemClick: () -> Unit,
    onLongClick: () -> Unit,
    posters: LanguageEntry,
    onSelectAll: () -> Unit,
    onDismiss: () -> Unit,
    onToggle: (MediaItem) -> Unit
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
        ).invoke(this, currentComposer, 0)
    }
    // Rows are keyed by id so their state follows them when the list reorders. Ids must be unique,
    // because lazy lists reject duplicate keys.
    items(items, key = { it.id }) { item ->
        MediaItemRow(item, item.id in selectedIds) { onToggle(item) }
    }
}
