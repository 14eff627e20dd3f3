package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// The first commit's CinemaTvScreen's local functions that WatchItemCallback and CloseTabLambda
// bind (ScreenContent4 builds both, with the states RayFunctionAdapter kind 0, its openItem, also
// takes: the opened ids, the selected id, the opened item). Their bodies are in no file; written
// from their values.

/**
 * Watches [item]: it goes first in the [sessions] watched from this screen, its id among the
 * opened ones and selected, the history store keeps when it was watched (its answer, every id's
 * time, goes into [watchTimes]), and it becomes the item [watching].
 */
@Suppress("UNCHECKED_CAST")
fun watchItem(
    sessions: SnapshotStateList<MediaItem>,
    item: RayCinemaMediaItem,
    history: RayCinemaWatchHistory,
    openedIds: MutableState<Any?>,
    selectedId: MutableState<Any?>,
    watchTimes: MutableState<Any?>,
    watching: MutableState<Any?>,
) {
    sessions.remove(item)
    sessions.add(0, item)
    openedIds.value = (openedIds.value as Set<String>? ?: emptySet()) + item.id
    selectedId.value = item.id
    watchTimes.value = history.markWatched(item.id)
    watching.value = item
}

/**
 * Closes [item]: it leaves the [sessions] and the opened ids, and stops being the item [watching]
 * or the [openedItem]. The screen's two other states it is handed ([historyState], [tabState])
 * show no use here and are left as they are.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun removeItem(
    sessions: SnapshotStateList<MediaItem>,
    openedIds: MutableState<Any?>,
    watching: MutableState<Any?>,
    openedItem: MutableState<Any?>,
    historyState: MutableState<Any?>,
    tabState: MutableState<Any?>,
    item: MediaItem,
) {
    sessions.remove(item)
    openedIds.value = (openedIds.value as Set<String>? ?: emptySet()) - item.id
    if (watching.value == item) watching.value = null
    if (openedItem.value == item) openedItem.value = null
}
