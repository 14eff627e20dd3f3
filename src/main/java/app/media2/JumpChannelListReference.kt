/*
 * Packages a call to jumpChannelList as a function value that takes only an Int direction, so it
 * can be passed where a (Int) -> Unit is expected. The object captures every state holder, store
 * and callback at construction and forwards them unchanged on each invoke, adding the direction it
 * receives. Because most captured values are MutableState holders, each call reads whatever they
 * hold at that moment, while channelsList and channelItems stay the references given when the
 * object was built.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Each constructor parameter maps one-to-one onto a same-named argument of jumpChannelList, so
 * adding or renaming one there means changing it here as well.
 */
private class JumpChannelListReference(
    private val channelListState: MutableState<List<Channel>>,
    private val jumpInputState: MutableState<String?>,
    private val jumpVisibleState: MutableState<Boolean>,
    private val lastJumpState: MutableState<Long>,
    private val selectedChannelState: MutableState<Channel?>,
    private val channelItems: Any?,
    private val scope: CoroutineScope,
    private val channelsList: List<Channel>,
    private val searchQueryState: MutableState<Any?>,
    private val filterState: MutableState<Any?>,
    private val sortState: MutableState<Any?>,
    private val favoritesState: MutableState<Any?>,
    private val recentsState: MutableState<Any?>,
    private val onChannelSelected: (Any?, Any?) -> Unit,
    private val loadingState: MutableState<Any?>,
    private val authRepository: RayApiClient,
    private val channelManagement: ChannelControlStore,
    private val errorState: MutableState<Any?>,
    private val refreshState: MutableState<Any?>,
    private val visibilityState: MutableState<Any?>,
    private val pageState: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val dialogState: MutableState<Any?>,
    private val browseHistory: SectionStore,
    private val toastState: MutableState<Any?>,
    private val focusState: MutableState<Any?>,
) : Function1<Int, Unit> {
    /**
     * Has no logic of its own; any result or side effect comes from jumpChannelList.
     */
    override fun invoke(direction: Int) {
        jumpChannelList(
            channelListState = channelListState,
            jumpInputState = jumpInputState,
            jumpVisibleState = jumpVisibleState,
            lastJumpState = lastJumpState,
            selectedChannelState = selectedChannelState,
            channelItems = channelItems,
            scope = scope,
            channelsList = channelsList,
            searchQueryState = searchQueryState,
            filterState = filterState,
            sortState = sortState,
            favoritesState = favoritesState,
            recentsState = recentsState,
            onChannelSelected = onChannelSelected,
            loadingState = loadingState,
            authRepository = authRepository,
            channelManagement = channelManagement,
            errorState = errorState,
            refreshState = refreshState,
            visibilityState = visibilityState,
            pageState = pageState,
            menuState = menuState,
            dialogState = dialogState,
            browseHistory = browseHistory,
            toastState = toastState,
            focusState = focusState,
            direction = direction,
        )
    }
}
