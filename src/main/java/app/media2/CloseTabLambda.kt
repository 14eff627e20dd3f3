package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** [kind] is the one ScreenContent4 hands it beside the states, as it hands WatchItemCallback its own. */
class CloseTabLambda(private val tabList: SnapshotStateList<MediaItem>, private val selectedTab: MutableState<Any?>, private val visibleState: MutableState<Any?>, private val loadingState: MutableState<Any?>, private val playbackState: MutableState<Any?>, private val itemState: MutableState<Any?>, private val kind: Int) :
    // A function reference (ScreenContent4 casts it to KFunction), as RayFunctionAdapter is.
    kotlin.jvm.internal.FunctionReferenceImpl(1, kotlin.jvm.internal.Intrinsics.Kotlin::class.java, "removeItem", "", 0), (Any?) -> Any? {
    override fun invoke(value: Any?) {
        // The value must be a MediaItem; removeItem does the removal and updates all the passed
        // states.
        removeItem(tabList, selectedTab, visibleState, loadingState, playbackState, itemState, value as MediaItem)
    }
}
