package ui.lazylist

import app.media2.PagerScrollCoroutine
import kotlinx.coroutines.launch
import app.compat.b_2

/**
 * Index-for-key lookup (id 0) and scroll-to-index action (id 1) of a [LazyListScrollableNode].
 */
internal class LazyListIndexLookup(val owner: LazyListScrollableNode, val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (this.id) {
        0 -> {
            val currentItemsProvider = owner.itemsProvider()
            var i = 0
            val n = currentItemsProvider.itemCount
            // A linear scan by equality returns the first matching index, or -1 when nothing
            // matches, including with no items.
            while (true) {
                if (!(i < n)) {
                    i = -1
                    break
                }
                if (currentItemsProvider.itemAt(i) == value) {
                    break
                }
                i++
            }
            i
        }

        else -> {
            val index = value as Int
            val currentItemsProvider2 = owner.itemsProvider()
            // The bound is half-open: with 5 items, index 5 is reported and index 4 is accepted.
            if (index < 0 || index >= currentItemsProvider2.itemCount) {
                b_2.a("Can't scroll to index $index, it is out of bounds [0, ${currentItemsProvider2.itemCount})")
            }
            // mask 3: the first two optional arguments take their defaults
            owner.coroutineScope.launch(
                block = PagerScrollCoroutine(
                    owner,
                    index,
                    null,
                    1,
                ),
            )
            // Reports true once the scroll coroutine has been handed to f1_2.r.
            true
        }
    }

}
