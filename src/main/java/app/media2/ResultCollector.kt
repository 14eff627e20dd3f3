/*
 * Collects a flow of Boolean signals. For each true value it fetches one page of media items for
 * the offset in selectedIndex and merges the page into Compose state. loadingState is raised
 * around each fetch.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(
    val context: Context,
    val forceRefresh: Boolean,
    val loadingState: MutableState<Boolean>,
    val selectedIndex: MutableState<Int>,
    val itemsState: MutableState<List<MediaItem>>,
    val statusState: MutableState<Boolean>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = applyResult(value)

    suspend fun applyResult(result: Boolean) {
        // A false signal does nothing, and the loading flag is left as it was.
        if (!result) return

        loadingState.value = true
        // The offset is captured before the suspending fetch so it can be compared with the live
        // value afterwards.
        val requestedIndex = selectedIndex.value
        val page = BillingUtils.runInDispatcher(
            context = context,
            forceRefresh = forceRefresh,
            index = requestedIndex,
        )

        // Results for an offset that has changed in the meantime are dropped
        if (requestedIndex == selectedIndex.value) {
            val merged = itemsState.value + page.items
            // distinctBy keeps the first occurrence of each id, so existing entries win over
            // repeats in the new page.
            itemsState.value = merged.distinctBy { it.id }
            selectedIndex.value = page.nextDeviceOffset
            statusState.value = page.hasMore
        }

        // The flag is cleared even when a stale page was dropped.
        loadingState.value = false
    }
}
