package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// The channel list's previous / next step, written from its two holders: ActionDispatcher (the
// grid's remote keys KeyBinding.ListPrevious / ListNext, -1 / 1) and JumpChannelListReference (the
// same 26 values and a direction). The values are, in order, those ChannelBrowserScreen hands
// GridKeyHandler; the step reads only the list, the selection and where it is remembered.

/**
 * The channel beside the selected one in the list shown ([step] -1 the one before, 1 the one
 * after) becomes the selected channel, remembered for the section, source and group as a focused
 * channel is (ChannelFocusHandler); with nothing selected, next is the first. At either end nothing
 * moves.
 */
@Suppress("UNUSED_PARAMETER")
fun AuthHelpers.selectAdjacentItem(
    visibleChannels: MutableState<Any?>, menuOpen: MutableState<Any?>, previewChannel: MutableState<Any?>,
    channelId: MutableState<Any?>, menuChannelId: MutableState<Any?>, owner: Any?, scope: CoroutineScope,
    allChannels: List<Any?>, searchText: MutableState<Any?>, group: MutableState<Any?>, categoryFilter: MutableState<Any?>,
    languageFilter: MutableState<Any?>, section: MutableState<Any?>, onEvent: Function2<Any?, Any?, Any?>,
    menuTarget: MutableState<Any?>, client: RayApiClient, controls: ChannelControlStore, guideChannels: MutableState<Any?>,
    playingChannel: MutableState<Any?>, playerVisible: MutableState<Any?>, menuState: MutableState<Any?>,
    playbackState: MutableState<Any?>, menuAnchor: MutableState<Any?>, store: SectionStore, source: MutableState<Any?>,
    details: MutableState<Any?>, step: Int,
) {
    val channels = (visibleChannels.value as List<*>).filterIsInstance<RayChannel>()
    val index = channels.indexOfFirst { it.id == channelId.value }
    val next = channels.getOrNull(index + step) ?: return
    channelId.value = next.id
    store.putTripleValue((section.value as BrowseSection).name, source.value as String?, group.value as String?, next.id)
}

/** JumpChannelListReference's step: [selectAdjacentItem] by [direction], its values in the same order. */
@Suppress("UNCHECKED_CAST")
internal fun jumpChannelList(
    channelListState: MutableState<List<Channel>>, jumpInputState: MutableState<String?>, jumpVisibleState: MutableState<Boolean>,
    lastJumpState: MutableState<Long>, selectedChannelState: MutableState<Channel?>, channelItems: Any?, scope: CoroutineScope,
    channelsList: List<Channel>, searchQueryState: MutableState<Any?>, filterState: MutableState<Any?>,
    sortState: MutableState<Any?>, favoritesState: MutableState<Any?>, recentsState: MutableState<Any?>,
    onChannelSelected: (Any?, Any?) -> Unit, loadingState: MutableState<Any?>, authRepository: RayApiClient,
    channelManagement: ChannelControlStore, errorState: MutableState<Any?>, refreshState: MutableState<Any?>,
    visibilityState: MutableState<Any?>, pageState: MutableState<Any?>, menuState: MutableState<Any?>,
    dialogState: MutableState<Any?>, browseHistory: SectionStore, toastState: MutableState<Any?>,
    focusState: MutableState<Any?>, direction: Int,
) = AuthHelpers.selectAdjacentItem(
    channelListState as MutableState<Any?>, jumpInputState as MutableState<Any?>, jumpVisibleState as MutableState<Any?>,
    lastJumpState as MutableState<Any?>, selectedChannelState as MutableState<Any?>, channelItems, scope, channelsList,
    searchQueryState, filterState, sortState, favoritesState, recentsState, onChannelSelected as Function2<Any?, Any?, Any?>,
    loadingState, authRepository, channelManagement, errorState, refreshState, visibilityState, pageState, menuState,
    dialogState, browseHistory, toastState, focusState, direction,
)
