/*
 * With id 0 it returns the first index whose key equals the value, or -1 if there is none. Any
 * other id checks the index against itemCount and launches scrollToItem in the owner's scope.
 * LazyListScrollableNode installs id 0 for IndexForKey and id 1 for ScrollToIndex.
 */
package ui.lazylist

import kotlinx.coroutines.launch

/**
 * Index-for-key lookup (id 0) and scroll-to-index action (id 1) of a [LazyListScrollableNode].
 */
internal class LazyListIndexLookup(val owner: LazyListScrollableNode, val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (this.id) {
        0 -> {
            val currentItemsProvider = owner.itemsProvider()
            var i = 0
            val n = currentItemsProvider.itemCount
            while (true) {
                // Reaching the end, including with zero items, yields -1.
                if (!(i < n)) {
                    i = -1
                    break
                }
                if (currentItemsProvider.getKey(i) == value) {
                    break
                }
                i++
            }
            i
        }

        else -> {
            val index = value as Int
            val currentItemsProvider2 = owner.itemsProvider()
            // A negative index, or one equal to itemCount, throws.
            if (index < 0 || index >= currentItemsProvider2.itemCount) {
                throw IllegalArgumentException("Can't scroll to index $index, it is out of bounds [0, ${currentItemsProvider2.itemCount})")
            }
            owner.coroutineScope.launch { owner.state.scrollToItem(index) }
            // Reports true once the scroll coroutine has been launched.
            true
        }
    }

}
