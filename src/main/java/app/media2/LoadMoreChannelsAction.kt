package app.media2

import androidx.compose.runtime.MutableState

/**
 * Captures everything loadOnce needs so one load can be handed around as a plain () -> Unit
 * callback.
 */
internal class LoadMoreChannelsAction(
    private val repository: RayApiClient,
    private val channelManager: ChannelControlStore,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val filter: Any?,
    private val pendingIds: List<String>,
    private val searchQuery: MutableState<String>,
    private val page: MutableState<Int>,
    private val retryCount: MutableState<Int>,
    private val isRefreshing: MutableState<Boolean>,
    private val isEmpty: MutableState<Boolean>,
    private val endReached: MutableState<Boolean>,
    private val channels: MutableState<List<AudioTrackSelection>>,
    private val visibleChannels: MutableState<List<AudioTrackSelection>>,
    private val selectedChannel: MutableState<AudioTrackSelection?>,
    private val hasMore: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val cursor: MutableState<String?>,
    private val loadingMore: MutableState<Boolean>,
    private val onLoad: (Any?, Any?) -> Unit,
    private val error: MutableState<String?>,
) : () -> Unit {
    /**
     * Every call runs a new loadOnce with the same captured states. loadOnce takes error before
     * onLoad, which differs from the constructor order, so keep the two lists aligned separately.
     */
    override fun invoke() =
        BrowseScreen.loadOnce(
            repository,
            channelManager,
            scope,
            filter,
            pendingIds,
            searchQuery,
            page,
            retryCount,
            isRefreshing,
            isEmpty,
            endReached,
            channels,
            visibleChannels,
            selectedChannel,
            hasMore,
            loading,
            cursor,
            loadingMore,
            error,
            onLoad,
        )
}
