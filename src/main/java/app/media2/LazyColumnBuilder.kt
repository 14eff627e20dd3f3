/*
 * Adds the track list to a LazyListScope with one items call of items.size entries, each drawn by
 * a TrackListItemContent wrapped in a composable lambda. Branch 0 gives no keys and an
 * IndexedListFunction content type and passes variant 0. Any other id builds keys with a
 * SelectorLambda over the items, takes its content type from a ListIndexAccessor2, and passes
 * variant 1.
 */
package app.media2

import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.foundation.lazy.LazyListScope

class LazyColumnBuilder(
    val items: List<*>,
    val title: String,
    val content: (Any?) -> Any?,
    val id: Int
) : (Any?) -> Any? {

    override fun invoke(groupByChannel: Any?): Any? {
        // The argument must be a LazyListScope, or the cast throws ClassCastException.
        val scope = groupByChannel as LazyListScope
        when (id) {
            0 -> {
                val size = items.size
                val contentType = IndexedListFunction(0, items, false)
                val itemContent = TrackListItemContent(items as List<RayLanguage>, title, content as (RayLanguage) -> Unit, 0)
                val composable = ComposableLambdaImpl(802480018, true, itemContent)
                (scope as LazyListScope).items(size, null, contentType, composable.asFunction())
            }
            else -> {
                val itemKey = DispatchLambda(7)
                val size = items.size
                val key = SelectorLambda(29, itemKey, items)
                val contentType = ListIndexAccessor2(0, items)
                val itemContent = TrackListItemContent(items as List<RayLanguage>, title, content as (RayLanguage) -> Unit, 1)
                val composable = ComposableLambdaImpl(802480018, true, itemContent)
                (scope as LazyListScope).items(size, key as (Int) -> Any, contentType, composable.asFunction())
            }
        }
        // Both branches return Unit.
        return Unit
    }
}
