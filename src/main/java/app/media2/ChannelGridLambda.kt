/*
 * One function object serves two callers, and which secondary constructor built it decides the
 * mode. Mode 0 flips whether a clicked channel is hidden and hands that value, with every captured
 * state, to BrowseScreen.refreshList. Any other mode adds one lazy-grid item per visible column
 * index. The primary constructor's fields are untyped slots whose meaning depends on the mode, so
 * invoke casts each slot back to the type its constructor stored. Calling an instance with the
 * argument type of the other mode fails with a ClassCastException.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Mode 0 handles a channel click (Hide channel turned over, BrowseScreen.refreshList), mode 1
 * fills the multiview's lazy grid with its tiles (ItemListComposable).
 */
class ChannelGridLambda private constructor(
    val mode: Int,
    val selectionState: MutableState<*>,
    val countState: MutableState<*>,
    val items: Any?,
    val scope: Any?,
    val label: String,
    val management: Any?,
    val extra: Any?,
    val channelTypeState: MutableState<*>,
    val sectionType: MutableState<*>,
    val selectedItem: MutableState<*>,
    val state: MutableState<*>,
) : (Any?) -> Unit {

    /**
     * Mode 0 slots: the repository goes into items and filterState into selectionState. The casts
     * in branch 0 of invoke rely on exactly this placement.
     */
    constructor(
        repository: RayAndroidRepository,
        management: RayChannelManagement,
        scope: CoroutineScope,
        extra: Any?,
        label: String,
        filterState: MutableState<*>,
        countState: MutableState<*>,
        channelTypeState: MutableState<*>,
        sectionType: MutableState<*>,
        selectedItem: MutableState<*>,
        state: MutableState<*>,
    ) : this(
        0, filterState, countState, repository, scope, label, management, extra,
        channelTypeState, sectionType, selectedItem, state,
    )

    /**
     * Mode 1 slots: the channel list goes into items, and the scope, management and extra
     * MutableState holders go into scope, management and extra. Branch 1 of invoke casts them back
     * as states, not as the raw objects mode 0 stores there.
     */
    constructor(
        selectionState: MutableState<*>,
        countState: MutableState<*>,
        channels: List<*>,
        label: String,
        channelTypeState: MutableState<*>,
        sectionType: MutableState<*>,
        selectedItem: MutableState<*>,
        state: MutableState<*>,
        scopeState: MutableState<*>,
        managementState: MutableState<*>,
        extraState: MutableState<*>,
    ) : this(
        1, selectionState, countState, channels, scopeState, label, managementState, extraState,
        channelTypeState, sectionType, selectedItem, state,
    )

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val repository = items as RayAndroidRepository
                val coroutineScope = scope as CoroutineScope
                val channelManagement = management as RayChannelManagement
                val channel = value as RayChannel
                val filterState = selectionState
                // This negates the filter's current verdict, so a channel that is hidden now
                // yields false and a shown one yields true. Each click therefore toggles the
                // channel.
                val hidden = !(filterState.value as AccountFilter).isChannelHidden(channel)
                // The lock is left as it is (8192 is the defaulted lock's mask bit).
                BrowseScreen.refreshList(
                    countState, repository, coroutineScope, label, channelManagement, extra,
                    channelTypeState, sectionType, selectedItem, filterState, state, channel, hidden,
                    null, 8192,
                )
            }
            else -> {
                val channels = items as List<*>
                val scopeState = scope as MutableState<*>
                val managementState = management as MutableState<*>
                val extraState = extra as MutableState<*>
                val gridScope = value as LazyGridScope
                val selected = selectionState.value as Int?
                // A selected column shows only itself; otherwise every index up to the count
                val list = if (selected != null) {
                    listOf(selected)
                } else {
                    (0 until (countState.value as Number).toInt()).toList()
                }
                val keyMapping = MappingLambda(25)
                // Example: a selection of 2 gives list [2] and size 1. A null selection with a
                // count of 4 gives [0, 1, 2, 3] and size 4.
                val size = list.size
                val keyFactory = IndexedListFunction(keyMapping, list, 16)
                // Kind 17 gives null: the lazy DSL's default content type.
                val contentType = IndexedListFunction(17, list, false)
                // The item content captures the same list along with the mode-1 states. It becomes
                // each grid item's composable body through composableLambdaInstance. The null span
                // argument keeps the default span of one cell per item.
                val itemContent = ItemListComposable(
                    list, channels, label, channelTypeState, sectionType, selectedItem, state,
                    scopeState, managementState, extraState,
                )
                // The item count, key factory, content type and item content all index the same
                // `list`, so they stay in step.
                @Suppress("UNCHECKED_CAST")
                gridScope.items(size, keyFactory as (Int) -> Any, null, contentType as (Int) -> Any?, composableLambdaInstance(-1117249557, true, itemContent).asFunction())
            }
        }
    }
}
