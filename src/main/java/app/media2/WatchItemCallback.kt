package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Binds the history, watched item and state holders so watchItem fits a one-argument callback.
 */
class WatchItemCallback(
    val watchHistory: SnapshotStateList<Any?>,
    val mediaItem: MediaLibraryController,
    val watchedState: MutableState<Boolean>,
    val tabState: MutableState<Boolean>,
    val positionState: MutableState<Boolean>,
    val doneState: MutableState<Boolean>,
    val kind: Int,
) : (RayCinemaMediaItem) -> Unit {
    override fun invoke(it: RayCinemaMediaItem) {
        // The item passed in goes before the bound mediaItem.
        watchItem(
            watchHistory, it, mediaItem,
            watchedState, tabState, positionState, doneState,
        )
    }
}
