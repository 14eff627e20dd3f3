package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The names the library grid's content (PlaylistGridContent, the first commit's) calls that no
// file holds, written from that file's calls.

/**
 * R8's merged one-value lambdas of the grid: kind 9 keys an item cell by its video's id (a
 * reading: the key is all the call shows); the other kinds (the header, the loading footer and
 * the empty item) span the whole line.
 */
class GridCellSpan(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        if (kind == 9) (value as MediaItem).id else GridItemSpan((value as LazyGridItemSpanScope).maxLineSpan)
}

/** The cells' key: [key] of the item at the index (kind 12, the only one called). */
class IndexedListLambda(private val kind: Int, private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])!!
}

object PlaylistGridSingletons {
    /** The cell under the videos while the next page loads (a reading: a small spinner). */
    val loadingFooter: @Composable LazyGridItemScope.() -> Unit = {
        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(24.dp))
        }
    }
}
