package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Members rp.kt (refreshChannels, the channel list reload) calls and no file holds, written from its calls.

/** The channel list's query (the browse filters, as [buildChannelQuery] builds it). */
typealias ChannelQuery = RayChannelQuery

/** The channel list reload's store: the device's favourite channels and its cached channels. */
class ChannelRepository(private val store: RayStore) {
    fun loadFavoriteChannels(ids: Set<String>): List<Channel> = store.deviceChannels().filter { it.id in ids }

    // Reading: the cache is the channels kept on the device, of the query's kind and sources.
    fun loadCachedPage(query: ChannelQuery): ChannelPage? {
        val found = store.deviceChannels().filter { channel ->
            (query.contentType == null || channel.kind == query.contentType) &&
                (query.sourceIds.isEmpty() || ChannelRules.matchesSources(channel, query.sourceIds))
        }
        return ChannelPage(found.size, null, found, found)
    }
}

/** Loads the channels' metadata (logos, guide keys) and hands the channels back with it. */
fun interface ChannelMetadataLoader {
    suspend fun load(channels: List<Channel>): List<Channel>
}

/** A page's groups: its channels' groups, each once, blanks left out. */
val ChannelPage.groups: List<String> get() = channels.map { it.group }.filter { it.isNotBlank() }.distinct()

// Reading: the account's channel page carries no per-source status or notice.
val ChannelPage.sourceStatus: List<String> get() = emptyList()
val ChannelPage.notice: String get() = ""

/** The query of the browse filters: the trimmed search, the group, country and language picked, the section's kind. */
fun buildChannelQuery(
    sources: List<*>, search: MutableState<String>, group: MutableState<String?>, country: MutableState<*>,
    language: MutableState<*>, section: MutableState<BrowseSection>, cursor: String?,
) = RayChannelQuery(
    search.value.trim(), listOfNotNull(group.value), listOfNotNull(country.value as String?), listOfNotNull(language.value as String?),
    cursor, 40, section.value.kind, sources.filterIsInstance<String>(),
)

/** The favourites first, then the page's other channels. */
fun applyFavorites(channels: List<Channel>, favorites: List<Channel>): List<Channel> {
    val ids = favorites.mapTo(HashSet()) { it.id }
    return favorites + channels.filterNot { it.id in ids }
}

/** The channels with their metadata; a result of a request no longer active, or a failed load, is dropped. */
suspend fun refreshChannelMetadata(
    requestToken: Any, channels: MutableState<List<Channel>>, repository: ChannelRepository, loader: ChannelMetadataLoader,
    activeRequest: MutableState<Any?>, progress: MutableState<*>, status: MutableState<*>, statusMessage: MutableState<String?>,
) {
    val updated = try {
        withContext(Dispatchers.IO) { loader.load(channels.value) }
    } catch (e: java.util.concurrent.CancellationException) {
        throw e
    } catch (e: Exception) {
        return
    }
    if (requestToken === activeRequest.value) channels.value = updated
}

// A request past its time fails as an IOException (the reload shows its error), not as a cancellation:
// the channel loads' own time limit.
suspend fun <T> withRequestTimeout(timeoutMs: Long, block: suspend CoroutineScope.() -> T): T =
    AppUtils.loadChannelsWithTimeout(timeoutMs, block)
