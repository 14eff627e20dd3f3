package app.media2

import java.util.WeakHashMap
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONObject

// The names AccountSourcesFetcher (the account's saved sources, paged from user/sources) calls.

/** One reply of the synced-sources request: its status, the bytes read and the body as text. */
class SyncPayload(val statusCode: Int, val encodedBytes: Int, val body: String)

/**
 * The synced sources' POST: the suspend form of the first commit's HttpJsonClient.postJson (its
 * client follows no redirects and keeps no cookies), answered through DelegateAdapter's onResponse.
 */
object RayHttp {
    suspend fun postJson(url: String, jsonBody: String): SyncPayload =
        suspendCoroutineUninterceptedOrReturn<SyncPayload> { continuation -> HttpJsonClient.postJson(url, jsonBody, continuation) }
}

/** The channel sync service's address of [path] (user/sources, ...). */
fun RayApiClient.Companion.endpointUrl(path: String): String = channelsApiUrl(path)

private val lastRequests = WeakHashMap<RayApiClient, Long>()

/** When this client last sent a synced-sources request (System.nanoTime), 0 before the first. */
var RayApiClient.lastRequestNanos: Long
    get() = synchronized(lastRequests) { lastRequests[this] ?: 0L }
    set(value) {
        synchronized(lastRequests) { lastRequests[this] = value }
    }

/** Which UI action owns a source while it is being created or changed; none by default. */
class UiActionOwnerMarker

val defaultActionOwner = UiActionOwnerMarker()

/** A source's owner marker and the default one under ActionDispatcher5 kind 2's names (R8 merged the marker's class into AudioDecoder). */
val RayChannelSource.decoder: UiActionOwnerMarker get() = actionOwner
val AudioDecoder.Companion.DEFAULT: UiActionOwnerMarker get() = defaultActionOwner

/**
 * The failure a launched action of ActionDispatcher5 (kinds 12, 18, 19: k_2 kinds 11, 28, 27) leaves
 * in its screen's state; null while there is none.
 */
// Reading: named only by those states; what the actions leave is their failure's text.
class ErrorCode(val message: String)

/**
 * One saved source of the account, read as sourceFromJson reads it ("active" is Synced, the text
 * "null" is absent), with the reason code and the backend source ids it carries.
 */
internal fun RayApiClient.parseAccountSource(item: JSONObject): RayChannelSource {
    val source = sourceFromJson(item)
    fun text(key: String) = item.optString(key).takeUnless { it.isBlank() || it == "null" }
    val backendIds = RayApiClient.stringList(item.optJSONArray("backend_source_ids"))
    return RayChannelSource(
        source.id, source.type, source.status, source.name, source.url, source.discovered, source.imported,
        source.lastError, reasonCode = text("reason_code"), updatedAtMs = source.updatedAt,
        revision = source.revision, backendSourceIds = backendIds.ifEmpty { source.sourceIds },
        channelAddressKeys = RayApiClient.stringList(item.optJSONArray("channel_address_keys")),
    )
}

/** The account's source as the store and the Sources list keep it. */
internal fun RayChannelSource.toChannelSource(): ChannelSource = ChannelSource(
    id, type, status, name, sourceUrl, discovered, imported, lastError,
    updatedAt = updatedAtMs, revision = revision, sourceIds = backendSourceIds,
)

/**
 * The account's synced sources read page by page (the first commit's verifySyncedSources, whose
 * frame StateLoadContinuation keeps the fetch, the two functions, the sources by id, the cursors
 * seen and the cursor): [fetch] (AccountSourcesFetcher) reads the page after each cursor until
 * none is given; a cursor given twice is a repeated page; an account no longer [isCurrent]
 * cancels the load; [onLoaded] gets the sources, each id once. A reading of the frame's shape.
 */
internal suspend fun verifySyncedSources(
    fetch: suspend (String?) -> RayAccountSourcePage,
    isCurrent: () -> Boolean,
    onLoaded: suspend (List<RayChannelSource>) -> Any?,
): Any? {
    val entries = LinkedHashMap<String, RayChannelSource>()
    val seenCursors = HashSet<String>()
    var cursor: String? = null
    do {
        val page = fetch(cursor)
        if (!isCurrent()) throw java.util.concurrent.CancellationException("Source account changed.")
        for (source in page.items) entries[source.id] = source
        cursor = page.nextCursor
        if (cursor != null && !seenCursors.add(cursor)) {
            throw SyncLoadException("Synced sources repeated a page. Try again.")
        }
    } while (cursor != null)
    return onLoaded(ArrayList(entries.values))
}

/**
 * The account's synced sources loaded (the first commit's loadSyncedSources, five values; its frame
 * BlockContinuation keeps the key, the check and the others): the pages of [account] read through
 * AccountSourcesFetcher under [accountKey], each source once, handed to [onLoaded]. A reading of the
 * frame's shape (a Function0 third, the check).
 */
internal suspend fun loadSyncedSources(
    accountKey: String,
    client: RayApiClient,
    isCurrent: () -> Boolean,
    account: RayAccount,
    onLoaded: suspend (List<RayChannelSource>) -> Any?,
): Any? = verifySyncedSources(AccountSourcesFetcher(client, account, accountKey)::invoke, isCurrent, onLoaded)

/**
 * The same load saved (six values; its frame StateMachine keeps them and the loaded list): the
 * account's sources merged with the stored ones and [localSources] under the store's lock and saved
 * (DispatchLambda kind 4), the saved list (with the account's entry) handed to [onSaved].
 */
internal suspend fun loadSyncedSources(
    accountKey: String,
    client: RayApiClient,
    localSources: List<ChannelSource>,
    isCurrent: () -> Boolean,
    account: RayAccount,
    onSaved: suspend (List<ChannelSource>) -> Any?,
): Any? {
    val items = loadSyncedSources(accountKey, client, isCurrent, account) { sources ->
        app.dispatch2.DispatchLambda(4, client, account, localSources).invoke(sources.map { it.toChannelSource() })
    }
    @Suppress("UNCHECKED_CAST")
    return onSaved(items as List<ChannelSource>)
}
