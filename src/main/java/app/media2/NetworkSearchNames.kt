package app.media2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// Names NetworkSearchCoroutine.kt (networkSearchTask) calls that no other file of the first
// commit holds, written from its calls.

/** What the search field holds: the text searched for. */
// Reading: networkSearchTask reads only input.value.query from it, into the query it caches.
data class SearchInput(val query: String)

/** A finished network search, kept so that the same search is not sent again: its text, page size, channels, key and offset, and whether more results stand. */
// Reading: networkSearchTask's MediaQuery(query, pageSize, ids, hasMore, searchKey, offset), compared by ChannelRenderer.cachedQuery.
data class MediaQuery(
    val query: String,
    val pageSize: Int,
    val channelIds: List<String>,
    val hasMore: Boolean,
    val searchKey: Any?,
    val offset: Int,
)

/** Sends a channel search to the account's channel list: the browse request with the search filter. */
// Reading: the search step's backend, named only as networkSearchTask's resolver; the channel browse's search is the filter sent with RayApiClient.fetchChannelPage, and it needs the signed-in account (the server refuses the request otherwise).
class StreamResolver(private val client: RayApiClient) {
    fun search(query: String, sourceIds: List<String>, limit: Int): ChannelPage {
        val account = client.store.currentAccount() ?: throw IllegalStateException("Not signed in")
        return client.fetchChannelPage(account, limit = limit, filter = ChannelFilter(query = query, sourceIds = sourceIds))
    }
}

/** Runs a search step for at most the given time; a step still running then is cancelled. */
object TimeoutRunner {
    suspend fun runLimited(timeoutMs: Long, step: suspend () -> Unit) {
        withTimeoutOrNull(timeoutMs) { step() }
    }
}

/** Variant 1's check that a search is still the one wanted, read from the states themselves. */
object SearchGuard {
    // Reading: the same check as ChannelRenderer.isCurrentSearch (the request and the key both the active ones), taking the two states where variant 0 takes their values.
    fun isCurrent(requestKey: Any?, searchKey: Any?, activeRequest: MutableState<Any?>, activeKey: MutableState<Any?>): Boolean =
        ChannelRenderer.isCurrentSearch(requestKey, activeRequest.value, searchKey, activeKey.value)
}

/**
 * The network search itself: sends [input]'s text with the browse request, limited to the
 * sources of the [searched] channels, and keeps the found channels that are among them by name
 * ([importedNames]). While the search is still the current one (checked as [variant] says), the
 * found channels go to [onProgress]; [hasMore] tells whether the server has a further page. A
 * failed request sets [failed] (cancellation is passed on).
 */
// Reading: networkSearchTask's twelve values, its outcome read back through hasMore and failed; the results through onProgress, a Function taking them.
@Suppress("UNCHECKED_CAST")
internal fun networkSearchStep(
    searched: List<Channel>,
    onProgress: Function<*>,
    resolver: StreamResolver,
    importedNames: List<String>,
    hasMore: Ref.BooleanRef,
    failed: Ref.BooleanRef,
    requestKey: Any?,
    searchKey: Any?,
    activeRequest: MutableState<Any?>,
    activeKey: MutableState<Any?>,
    input: MutableState<SearchInput>,
    variant: Int,
): suspend () -> Unit = {
    try {
        val sourceIds = searched.flatMap { listOfNotNull(it.sourceId, it.backendSourceId) + it.backendSourceIds }.distinct()
        val page = withContext(Dispatchers.IO) { resolver.search(input.value.query.trim(), sourceIds, 200) }
        val names = importedNames.toSet()
        val found = page.channels.filter { it.name.trim() in names }
        hasMore.element = page.nextCursor != null
        val current = if (variant == 0) {
            ChannelRenderer.isCurrentSearch(requestKey, activeRequest.value, searchKey, activeKey.value)
        } else {
            SearchGuard.isCurrent(requestKey, searchKey, activeRequest, activeKey)
        }
        if (current) (onProgress as (Any?) -> Any?).invoke(found)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        failed.element = true
    }
}
