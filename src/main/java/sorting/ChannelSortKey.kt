package sorting

import app.media2.RayChannel
import app.media2.RayChannelBrowseRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * The sort key of the browser's name order (AppTask kind 6): the channel's name without case, read
 * while the filtering job is still active.
 */
class ChannelSortKey(
    @Suppress("unused") private val kind: Int,
    private val context: CoroutineContext,
    @Suppress("unused") private val query: RayChannelBrowseRequest,
) : (RayChannel) -> String {
    override fun invoke(channel: RayChannel): String {
        context.ensureActive()
        return channel.name.lowercase()
    }
}
