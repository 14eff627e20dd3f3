package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared body of three media-loading effects, selected by [kind]. The state slots are reused per kind:
 * - 0: loads the first page; [loadingState] is the loading flag, [itemsState] the items,
 *   [cursorState] the next offset and [hasMoreState] the last page value.
 * - 1: appends the next page; [loadingState] holds the offset, [cursorState] the last page value
 *   and [hasMoreState] the page-loading flag.
 * - 2: reloads the list while [LibraryTab.Media] is selected; [itemsState] holds the tab,
 *   [cursorState] the list and [hasMoreState] the selected ids.
 */
internal class LoadItemsCoroutine(
    private val kind: Int,
    private val context: Context,
    private val loadFlag: Boolean,
    private val loadingState: MutableState<Any?>,
    private val itemsState: MutableState<Any?>,
    private val cursorState: MutableState<Any?>,
    private val hasMoreState: MutableState<Any?>
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(scope: CoroutineScope) {
        when (this.kind) {
            0 -> {
                // The loading flag is raised before the first page is fetched and cleared only
                // after items, offset and last page value are all written.
                loadingState.value = true
                val result = DeviceIdProperty.runInDispatcher(
                    this.context,
                    this.loadFlag,
                    0
                )
                itemsState.value = result.items
                cursorState.value = result.nextDeviceOffset
                hasMoreState.value = result.hasMore
                loadingState.value = false
            }

            1 -> {
                // In kind 1 the next offset lives in loadingState. The cast fails if that slot
                // does not hold a Number.
                val nextOffset = (loadingState.value as Number).toInt()
                val loaded = DeviceIdProperty.runInDispatcher(
                    this.context,
                    this.loadFlag,
                    nextOffset
                )
                // The appended page is deduplicated by id and keeps the first occurrence in order.
                // Example: ids [a, b] plus [b, c] give [a, b, c].
                val combined = (itemsState.value as List<MediaItem>) + loaded.items
                val seen = HashSet<String>()
                val distinct = ArrayList<MediaItem>()
                for (item in combined) {
                    if (seen.add(item.id)) distinct.add(item)
                }
                itemsState.value = distinct
                loadingState.value = loaded.nextDeviceOffset
                cursorState.value = loaded.hasMore
                hasMoreState.value = false
            }

            else -> {
                // Outside the Media tab this returns without touching any state.
                if ((itemsState.value as LibraryTab?) != LibraryTab.Media) return
                val noLibrary = withContext(
                    Dispatchers.IO,
                    SubtitleTrackLoader(
                        1,
                        null,
                        this.loadFlag,
                        this.context,
                        emptySet<String>(),
                    )
                )
                // Selected ids missing from the reloaded list are dropped. Example: selected {x,
                // y} with list ids {y, z} leaves {y}.
                cursorState.value = noLibrary
                val selected = hasMoreState.value as Set<String>
                val result = cursorState.value as List<MediaItem>
                val set = LinkedHashSet<String>()
                for (item in result) {
                    set.add(item.id)
                }
                hasMoreState.value = selected.intersect(set)
            }
        }
    }
}
