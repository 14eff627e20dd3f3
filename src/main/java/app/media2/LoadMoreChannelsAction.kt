package app.media2

import androidx.compose.runtime.MutableState

/**
 * Captures everything loadOnce needs so one load can be handed around as a plain () -> Unit
 * callback.
 */
// The states' decompiled names and types were wrong: they are the load's, in the order of
// channelSyncTask2, which loadOnce launches (mended in place).
internal class LoadMoreChannelsAction(
    private val repository: RayApiClient,
    private val channelManager: ChannelControlStore,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val request: Any?,
    private val sourceIds: List<String>,
    private val activeRequest: MutableState<Any?>,
    private val search: MutableState<String>,
    private val genres: MutableState<Set<String>>,
    private val countries: MutableState<Set<String>>,
    private val languages: MutableState<Set<String>>,
    private val section: MutableState<GuideSection>,
    private val channels: MutableState<List<RayChannel>>,
    private val channelControls: MutableState<ChannelManagementState?>,
    private val loaded: MutableState<Boolean>,
    private val cursor: MutableState<String?>,
    private val count: MutableState<Int>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val fetchChannels: suspend (RayChannelQuery) -> ChannelPage,
    private val job: MutableState<kotlinx.coroutines.Job?>,
) : () -> Unit {
    /**
     * Every call runs a new loadOnce with the same captured states. loadOnce takes job before
     * fetchChannels, which differs from the constructor order, so keep the two lists aligned separately.
     */
    override fun invoke() =
        BrowseScreen.loadOnce(
            repository,
            channelManager,
            scope,
            request,
            sourceIds,
            activeRequest,
            search,
            genres,
            countries,
            languages,
            section,
            channels,
            channelControls,
            loaded,
            cursor,
            count,
            error,
            loading,
            job,
            fetchChannels,
        )
}
