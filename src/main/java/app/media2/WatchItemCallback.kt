/*
 * Adapts watchItem to a one-argument function over media items. Each call passes the chosen item
 * together with the captured history list, watch-history entry and four states.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class WatchItemCallback(
    val watchHistory: SnapshotStateList<MediaItem>,
    val mediaItem: RayCinemaWatchHistory,
    val watchedState: MutableState<Any?>,
    val tabState: MutableState<Any?>,
    val positionState: MutableState<Any?>,
    val doneState: MutableState<Any?>,
    val kind: Int,
// A function reference (ScreenContent4 casts it to KFunction), as RayFunctionAdapter is.
) : kotlin.jvm.internal.FunctionReferenceImpl(1, kotlin.jvm.internal.Intrinsics.Kotlin::class.java, "watchItem", "", 0), (RayCinemaMediaItem) -> Any? {
    /**
     * The invoked item goes second, between the history list and the stored watch-history entry.
     */
    override fun invoke(it: RayCinemaMediaItem) {
        watchItem(
            watchHistory, it, mediaItem,
            watchedState, tabState, positionState, doneState,
        )
    }
}
