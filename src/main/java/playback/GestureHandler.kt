package playback

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import app.media2.ChannelControlStore
import app.media2.ChannelPage
import app.media2.RayApiClient
import app.media2.RayChannel
import app.media2.RayChannelBrowseRequest
import app.media2.RayChannelNavigationPage
import app.media2.RayChannelQuery
import app.media2.loadChannelBrowse
import app.media2.loadChannelControls

/**
 * R8's merged handlers under this name; kind 8 is the page fetcher of the player's channel list
 * that PlaybackLoader2 builds as a channel opens (PagedChannelLoader's pages past the listed
 * ones): the page at a cursor of [query] ([onLoad]), its channels put through the browse
 * [request] (its section, search and filters, as the browser lists them) under the channel
 * controls read again for that page, and the page's next cursor.
 */
class GestureHandler(
    private val onLoad: suspend (RayChannelQuery) -> ChannelPage,
    private val query: RayChannelQuery,
    private val request: RayChannelBrowseRequest,
    private val client: RayApiClient,
    private val store: ChannelControlStore,
    @Suppress("unused") private val selection: State<*>,
    @Suppress("UNUSED_PARAMETER") extra: Any?,
    @Suppress("unused") private val kind: Int,
) : suspend (String) -> RayChannelNavigationPage {
    override suspend fun invoke(cursor: String): RayChannelNavigationPage {
        val page = onLoad(query.copy(cursor = cursor))
        // Reading: the controls are read again for the page (as the list's own next page does,
        // channelSyncTask2), not taken from [selection].
        val controls = loadChannelControls(page, client, store)
        val listed = mutableStateOf<List<RayChannel>>(emptyList())
        loadChannelBrowse(request.copy(management = controls), emptyList(), page.channels, listed, mutableStateOf(emptyList()))
        return RayChannelNavigationPage(listed.value, page.nextCursor)
    }
}
