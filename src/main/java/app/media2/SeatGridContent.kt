/*
 * Builds a lazy grid body from a list of channels: invoke registers one item per element of
 * seatItems, with keys from ItemBuilder and content types from KeyBuilder, and draws each cell
 * through a ListItemContent3 sharing the same list, scope, style, column count and states.
 */
package app.media2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

internal class SeatGridContent(
    private val seatItems: ArrayList<RayChannel>,
    private val sectionFactory: Function3<*, *, *, *>,
    private val layoutScope: CoroutineScope,
    private val seatRowStyle: RayApiClient,
    private val columnCount: Int,
    private val selectionState: MutableState<Any?>,
    private val focusState: MutableState<Any?>,
    private val priceState: MutableState<Any?>,
    private val hoverState: MutableState<Any?>,
    private val loadState: MutableState<Any?>,
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        val keySelector = HeaderContent2(6)
        val size = seatItems.size
        val indexer = ItemBuilder(9, keySelector, seatItems)
        val contentType = KeyBuilder(1, seatItems)
        val itemContent = ListItemContent3(
            seatItems, sectionFactory, layoutScope, seatRowStyle, columnCount,
            selectionState, focusState, priceState, hoverState, loadState,
        )
        // The item count is read once per invoke, so later changes to seatItems show only when
        // this content runs again; each cell hands its scope, index and the current composer to
        // itemContent.
        @Suppress("UNCHECKED_CAST")
        scope.items(size, key = indexer as (Int) -> Any, contentType = contentType) { index -> itemContent.invoke(this, index, currentComposer, 0) }
    }
}
