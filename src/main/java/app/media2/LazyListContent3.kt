/*
 * Registers the channel guide with a lazy list: one keyed, typed row per entry of items, then a
 * trailing load-more entry only when hasMore is true. The constructor values are handed on
 * unchanged to the row renderer and the load-more renderer, so this object only wires state into
 * the list. It is used as the LazyListScope content block, which is why it casts its argument and
 * returns Unit.
 */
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
    val listState: GuideState,
    val startTime: Long,
    val key: Any?,
    val theme: androidx.compose.ui.platform.WindowInfo,
    val enabled: Boolean,
    val expandedState: MutableState<ChannelSelection?>,
    val focusedState: MutableState<SelectionState?>,
    val onFocus: MutableLongState,
    val onItemSelected: (Any?) -> Unit,
    val onSelect: MutableLongState,
    val loadingState: MutableState<Any?>,
    val onRetry: () -> Unit,
    val onDismiss: MutableLongState,
    val errorState: MutableState<CacheEntry?>,
    val player: FocusRequester,
    val onPlay: () -> Unit,
    val content: (Any?, Any?) -> Unit,
    val showBadge: Boolean,
    val delayMillis: Long,
    val shape: androidx.compose.foundation.ScrollState,
    val elevation: Float,
    val onChange: (Any?) -> Unit,
    val visibleState: MutableState<Pair<Channel, CacheEntry?>?>,
    val pagingSource: ZeroFloatFunction,
    val countState: MutableState<kotlinx.coroutines.Job?>,
    val progress: Float?,
    val scrollPosition: State<Any?>,
    val scope: CoroutineScope,
    val paddingValues: MutableIntState,
    val isRefreshing: Boolean,
    val onLoadMore: () -> Unit
) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        val listScope = p as LazyListScope
        // Each row's key is its cacheKey, and lazy lists reject a key used twice, so cacheKey must
        // be unique across items; an element that is not a RayChannel fails with a
        // ClassCastException once its key is computed.
        val keyFactory: (Any?) -> Any = { channel -> (channel as RayChannel).cacheKey }
        val list = items
        val size = list.size
        val itemKey = ItemKeyLambda(10, keyFactory, list)
        val itemType = ItemTypeLambda(18, list, false)
        // Built once per call and shared by every row; the items call below passes it the item
        // scope and the row index, for example 0 for the first channel.
        val rowContent = GuideRowContent(
            list as List<RayChannel>,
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
        (listScope as LazyListScope).items(size, itemKey, itemType) { rowContent(this, it) }
        if (hasMore) {
            val loadMore = LoadMoreRenderer(0, isRefreshing, onLoadMore)
            // The fixed key keeps this entry's identity stable across recompositions and must not
            // equal any channel cacheKey; with three channels and hasMore set, the list holds four
            // entries, and this one is last.
            listScope.item("guide-load-more") { loadMore.render(null) }
        }
        return Unit
    }
}
