/*
 * Fills a lazy grid scope with the guide's rows, each spanning the full line, in a fixed order.
 * The order is a header item, an empty-state item when no entries are shown under the default
 * filters, one item per entry in scrollState, and a footer when showFooter is set. The class only
 * carries its many inputs and passes subsets of them on to GuideHeaderItem, EmptyGuideItem,
 * DestinationContent and GuideFooterItem. invoke declares items and composes nothing itself, so it
 * must run inside a lazy grid's content block.
 */
package app.media2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.MutableState

internal class GroupsGridContent(
    val isSearchActive : Boolean,
    val title : String?,
    val filter : GuideSection,
    val showFooter : Boolean,
    val sortOrder : ImportResult?,
    val items : List<Any>,
    val onItemClick : Function0<Unit>,
    val subtitle : String,
    val onHeaderClick : Function1<Any, Unit>,
    val onLongPress : Function1<Any, Unit>,
    val onAction : Function0<Unit>,
    val columns : List<Any>,
    val gridState : FilterData,
    val selectedKeys : Set<String>,
    val onSelect : Function0<Unit>,
    val onRefresh : Function0<Unit>,
    val isCompact : Boolean,
    val onDismiss : Function0<Unit>,
    val emptyMessage : String,
    val paging : AccountFilter,
    val onLoadMore : Function0<Unit>,
    val onRetry : Function0<Unit>,
    val headerState : MutableState<Boolean>,
    val footerState : MutableState<Boolean>,
    val onFooterClick : Function0<Unit>,
    val layout : RayChannelGuideResult,
    val onDrag : Function0<Unit>,
    val sections : List<String>,
    val sectionState : MutableState<Boolean>,
    val sectionContent : Function1<Any, Unit>,
    val pinnedKeys : Set<String>,
    val pinnedContent : Function1<Any, Unit>,
    val hiddenKeys : Set<String>,
    val footerContent : Function1<Any, Unit>,
    val emptyContent : Function1<Any, Unit>,
    val loadingContent : Function1<Any, Unit>,
    val scrollBehavior : Function2<Any, Any, Unit>,
    val scrollState : MutableState<Any?>,
    val scrollOffset : Long,
    val flingState : MutableState<Any?>,
    val animationState : MutableState<Any?>,
    val reverse : Boolean,
    val expandedKeys : Set<Any>,
    val expandedContent : Function1<Any, Unit>,
    val collapseState : MutableState<Any?>,
    val collapsedContent : Function1<Any, Unit>,
    val tag : String,
    val animated : Boolean,
    val onAnimationEnd : Function0<Unit>
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        // A span of maxLineSpan makes the header take a whole line whatever the column count, so
        // it always sits alone at the top.
        scope.item(span = { GridItemSpan(maxLineSpan) }) {
            GuideHeaderItem(
                sortOrder,
                title,
                items,
                onItemClick,
                subtitle,
                onHeaderClick,
                filter,
                onLongPress,
                onAction,
                columns,
                gridState,
                selectedKeys,
                isSearchActive,
                onSelect,
                onRefresh,
                isCompact,
                onDismiss,
                emptyMessage,
                paging,
                onLoadMore,
                onRetry,
                headerState,
                footerState,
                onFooterClick,
                layout,
                onDrag,
                sections,
                sectionState,
                sectionContent,
                pinnedKeys,
                pinnedContent,
                hiddenKeys,
                footerContent,
                emptyContent,
                loadingContent,
                scrollBehavior
            )(this)
        }
        // All four conditions must hold. With filter Movies, no search, an empty entry list and a
        // null title, the empty item is added. The same case with a search active, a title set or
        // any other section adds nothing.
        if(
            !isSearchActive &&
            (scrollState.value as List<*>).isEmpty() &&
            title == null &&
            filter in listOf(
                GuideSection.All,
                GuideSection.Movies,
                GuideSection.Series
            )
        ) {
            scope.item(span = { GridItemSpan(maxLineSpan) }) {
                EmptyGuideItem(subtitle, selectedKeys, pinnedKeys, hiddenKeys, items, onDismiss, onAction)
            }
        }
        // Entries are read from scrollState, the same list the emptiness check used. A value that
        // is not a list throws ClassCastException. No key is given, so entries are identified by
        // position. Each is the first commit's row (DestinationContent): in the Guide section the
        // channel's timeline, otherwise its header or plain row.
        val entries = scrollState.value as List<Any?>
        // One DestinationContent is built per invoke and shared by every entry item. It receives
        // the full entry list plus the layout and animation state, and selects what to draw from
        // the index the grid passes in.
        val rows = DestinationContent(
            entries, filter, layout, scrollOffset, flingState, animationState, reverse, expandedKeys,
            expandedContent, collapseState, collapsedContent,
        )
        // The arguments are the count, a null key, a full-line span, a contentType of null for
        // every item so that all share one reuse pool, and the row content wrapped as a composable
        // lambda.
        scope.items(entries.size, null, { GridItemSpan(maxLineSpan) }, { null }, composableLambdaInstance(1153049917, true, rows).asFunction())
        // Declared after the entries, so when present the footer is always the last grid item.
        if(showFooter) {
            scope.item(span = { GridItemSpan(maxLineSpan) }) {
                GuideFooterItem(tag, animated, onAnimationEnd)
            }
        }
    }
}
