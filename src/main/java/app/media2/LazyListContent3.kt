package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State

class LazyListContent3(
    val items: List<Any?>,
    val hasMore: Boolean,
    val listState: GuideListConfig,
    val startTime: Long,
    val key: Any?,
    val theme: d4.f2_2,
    val enabled: Boolean,
    val expandedState: MutableState<*>,
    val focusedState: MutableState<*>,
    val onFocus: MutableLongState,
    val onItemSelected: (Any?) -> Any?,
    val onSelect: MutableLongState,
    val loadingState: MutableState<*>,
    val onRetry: () -> Any?,
    val onDismiss: MutableLongState,
    val errorState: MutableState<*>,
    val player: FocusRequester,
    val onPlay: () -> Any?,
    val content: (Any?, Any?) -> Any?,
    val showBadge: Boolean,
    val delayMillis: Long,
    val shape: i1.o1_2,
    val elevation: Float,
    val onChange: (Any?) -> Any?,
    val visibleState: MutableState<*>,
    val pagingSource: ZeroFloatFunction,
    val countState: MutableState<*>,
    val progress: Float?,
    val scrollPosition: State<*>,
    val scope: CoroutineScope,
    val paddingValues: MutableIntState,
    val isRefreshing: Boolean,
    val onLoadMore: () -> Any?
) : (Any?) -> Any? {

    /**
     * Adds one row per entry in items, plus a load-more footer when hasMore is true.
     */
    override fun invoke(p: Any?): Any? {
        val listScope = p as LazyListScope
        val keyFactory = a3.h_2(4)
        val list = items
        val size = list.size
        // Keys, types and row content all read the same list, so row index i means the same item
        // in each.
        val itemKey = ItemKeyLambda(10, keyFactory, list)
        val itemType = ItemTypeLambda(18, list, false)
        val rowContent = GuideRowContent(
            list,
            listState,
            startTime,
            key,
            theme,
            enabled,
            expandedState,
            focusedState,
            onFocus,
            onItemSelected,
            onSelect,
            loadingState,
            list,
            hasMore,
            onRetry,
            onDismiss,
            errorState,
            player,
            onPlay,
            content,
            showBadge,
            delayMillis,
            shape,
            elevation,
            onChange,
            visibleState,
            pagingSource,
            countState,
            progress,
            scrollPosition,
            scope,
            paddingValues
        )
        (listScope as LazyListScope).items(size, itemKey, itemType, ComposableLambdaImpl(2039820996, true, rowContent))
        // The fixed key "guide-load-more" keeps the footer's identity steady as more pages are
        // appended.
        if (hasMore) {
            // isRefreshing lets the footer show that a load is running instead of offering another
            // load.
            val loadMore = LoadMoreRenderer(isRefreshing, onLoadMore, 0)
            LazyListScope.a(listScope, "guide-load-more", ComposableLambdaImpl(-1284455537, true, loadMore), 2)
        }
        return Unit
    }
}
