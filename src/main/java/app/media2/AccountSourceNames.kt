package app.media2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.util.WeakHashMap
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

// The names AccountSourcesFetcher (the account's saved sources, paged from user/sources) calls.

/** One reply of the synced-sources request: its status, the bytes read and the body as text. */
class SyncPayload(val statusCode: Int, val encodedBytes: Int, val body: String)

/**
 * The synced sources' POST: the suspend form of the first commit's HttpJsonClient.postJson (its
 * client follows no redirects and keeps no cookies), answered through [SyncPayloadCallback].
 */
object RayHttp {
    suspend fun postJson(url: String, jsonBody: String): SyncPayload =
        suspendCoroutineUninterceptedOrReturn<SyncPayload> { continuation -> HttpJsonClient.postJson(url, jsonBody, continuation) }
}

/**
 * HttpJsonClient's callback (DelegateAdapter's onFailure and onResponse, which stay out with that
 * R8-merged class): a body of at most 1 MiB that must be valid UTF-8 resumes [continuation] with
 * its status, size and text; a failed call or an unreadable body is a SyncLoadException; nothing
 * is resumed once the caller is cancelled.
 */
class SyncPayloadCallback(private val continuation: CancellableContinuation<SyncPayload>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) continuation.resumeWithException(SyncLoadException())
    }

    override fun onResponse(call: Call, response: Response) {
        val result = runCatching { response.use { read(it) } }
        if (!continuation.isActive) return
        result.fold(
            { continuation.resume(it) },
            { continuation.resumeWithException(it as? SyncLoadException ?: SyncLoadException()) },
        )
    }

    private fun read(response: Response): SyncPayload {
        val body = response.body ?: throw SyncLoadException()
        if (body.contentLength() > MAX_BYTES) throw unverified()
        val bytes = ByteArrayOutputStream()
        body.byteStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer, 0, minOf(8192, MAX_BYTES + 1 - bytes.size()))
                if (read < 0) break
                if (read == 0 || read > MAX_BYTES - bytes.size()) throw unverified()
                bytes.write(buffer, 0, read)
            }
        }
        val text = try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes.toByteArray())).toString()
        } catch (error: CharacterCodingException) {
            throw unverified()
        }
        return SyncPayload(response.code, bytes.size(), text)
    }

    private fun unverified() = SyncLoadException("Synced sources couldn\u2019t be verified safely. Try again.")

    private companion object {
        const val MAX_BYTES = 1048576
    }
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
