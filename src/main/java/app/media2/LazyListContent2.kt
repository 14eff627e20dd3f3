package app.media2

import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.foundation.lazy.LazyListScope

// Fills a LazyColumn with one item per entry of [items]; [kind] picks the key,
// content type and item content used for the entries.
class LazyListContent2(
    val items: List<Any?>,
    val kind: Int,
    // Each kind's rows go to it as they are: kind 0's are series episodes, not videos.
    val onItem: (Any?) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Every kind emits items.size entries. The kinds differ only in the key and content-type
        // lambdas and in the ListItemContent variant (2, 4 or 3) that renders each entry.
        when (kind) {
            0 -> {
                IdPropertyReference.ID
                (p1 as LazyListScope).items(
                    items.size,
                    IndexedListFunction(14, items) as (Int) -> Any,
                    IndexedListFunction(15, items, false),
                    ComposableLambdaImpl(802480018, true, ListItemContent(items, 2, onItem)).asFunction(),
                )
            }
            1 -> {
                // Kinds 1 and else pair a key selector with DispatchLambda2 and
                // ListIndexAccessor2, each with its own index.
                val keySelector = KeySelectorLambda(23)
                (p1 as LazyListScope).items(
                    items.size,
                    DispatchLambda2(13, keySelector, items) as (Int) -> Any,
                    ListIndexAccessor2(10, items),
                    ComposableLambdaImpl(802480018, true, ListItemContent(items, 4, onItem)).asFunction(),
                )
            }
            else -> {
                val keySelector = KeySelectorLambda(24)
                (p1 as LazyListScope).items(
                    items.size,
                    DispatchLambda2(12, keySelector, items) as (Int) -> Any,
                    ListIndexAccessor2(9, items),
                    ComposableLambdaImpl(802480018, true, ListItemContent(items, 3, onItem)).asFunction(),
                )
            }
        }
    }
}
