@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.cache

import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent
import androidx.compose.foundation.lazy.layout.LazyLayoutKeyIndexMap
import androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap

/**
 * A lazy layout's key-index map over the items near the visible [range] (foundation's
 * NearestRangeKeyIndexMap): the key of an index and the index of a key, -1 when it is not there.
 */
class SlotCache(range: IntRange, source: LazyLayoutIntervalContent<*>) :
    LazyLayoutKeyIndexMap by NearestRangeKeyIndexMap(range, source) {
    fun keyAt(index: Int): Any? = getKey(index)

    fun indexOf(key: Any): Int = getIndex(key)
}
