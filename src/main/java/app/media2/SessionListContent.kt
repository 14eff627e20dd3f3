/*
 * Fills a session screen's lazy list in a fixed order: a header entry that is always added, an
 * empty-state entry only when items is empty, and then one keyed row per media item. The header
 * and row renderers receive the constructor's lists, maps and callbacks. The Unit result lets the
 * object serve as LazyListScope content.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance

class SessionListContent(
    val selectedIndex: Int,
    val title: String,
    val items: ArrayList<MediaItem>,
    val labels: Map<String, SubtitlePhase>,
    val icons: Map<String, String>,
    val expanded: Set<Any?>,
    val selectedIds: Set<String>,
    val onRetry: () -> Any?,
    val onSelect: () -> Any?,
    val onDismiss: () -> Any?,
    val onRefresh: () -> Any?,
    val onEmptyAction: () -> Unit,
    val onItemClick: (MediaItem) -> Unit,
    val onItemLongClick: (MediaItem) -> Unit,
    val onToggle: (MediaItem) -> Unit,
    val onMore: (MediaItem) -> Unit,
    val showHeader: Boolean
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val listScope = p1 as LazyListScope
        val items = this@SessionListContent.items

        val header = BatchProgressItem(
            showHeader,
            selectedIndex,
            items,
            title,
            onRetry,
            expanded,
            onSelect,
            onDismiss,
            onRefresh
        )
        // The header has no key or content type, so its place at the top is its only identity; the
        // constant given to composableLambdaInstance identifies this lambda's group.
        listScope.item(null, null, composableLambdaInstance(1709599227, true, header).asFunction())
        if (items.isEmpty()) {
            // With zero items the list holds only the header and this empty-state entry, because
            // the items call below then adds nothing.
            val emptyContent = ComposableItemContent(onEmptyAction, 2)
            listScope.item(null, null, composableLambdaInstance(-166428096, true, emptyContent).asFunction())
        }

        val rowMapper = RowMapper(8) as (Any?) -> Any
        val size = items.size
        val itemKey = ItemKeyLambda(3, rowMapper, items)
        val itemType = KeyBuilder(6, items)
        val rowContent = SubtitleItemContent(
            items,
            labels,
            icons,
            showHeader,
            title,
            selectedIds,
            onItemClick,
            onItemLongClick,
            onToggle,
            onMore,
            onEmptyAction
        )
        // SubtitleItemContent draws a row through its composable invoke (it is no Function4 that a
        // composable lambda instance could call), so the row goes in as a composable lambda.
        listScope.items(size, itemKey, itemType) { index -> rowContent(this, index) }

        return Unit
    }
}
