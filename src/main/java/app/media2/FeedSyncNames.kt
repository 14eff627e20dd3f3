package app.media2

import androidx.compose.runtime.MutableState
import java.util.UUID
import java.util.WeakHashMap
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

// The names the Stalker import's section job (FeedSyncJob) calls, written from its calls, and the
// import that runs it section by section.

/** A catalogue section of the portal (live, movies, series): [AuthStore.key] its checkpoint's slot. */
typealias FeedEntry = AuthStore

/** The signed-in account the import's standing is kept under (null: none). */
typealias ImportListener = RayActivationSession?

/** The portal a section's pages come from, as the page import names it. */
typealias ImportSettings = StalkerConnection

/**
 * The import's watchdog and its published progress: each saved batch checks the watchdog, then
 * becomes the client's active import state.
 */
class ImportProgress(val guard: ImportWatchdog, private val publish: (Any?) -> Any?) {
    fun update(progress: ProviderImportProgress) {
        guard.checkActive()
        publish(progress)
    }
}

/** The portal's list type of a section. */
private val AuthStore.portalType: String
    get() = when (this) {
        AuthStore.Live -> "itv"
        AuthStore.Movies -> "vod"
        AuthStore.Series -> "series"
    }

/** A section's checkpoint as the page import keeps it in the payload (none: the first page). */
internal fun parsePageInfo(json: JSONObject?): RayStalkerPageCheckpoint =
    if (json == null) {
        RayStalkerPageCheckpoint(1, 0, null, null, null, false)
    } else {
        RayStalkerPageCheckpoint(
            json.optInt("next_page", 1), json.optInt("seen_rows", 0),
            if (json.has("total") && !json.isNull("total")) json.getInt("total") else null,
            if (json.has("page_size") && !json.isNull("page_size")) json.getInt("page_size") else null,
            json.optString("last_fingerprint").takeUnless { it.isEmpty() || json.isNull("last_fingerprint") },
            json.optBoolean("complete"),
        )
    }

internal val RayStalkerPageCheckpoint.finished: Boolean get() = complete
internal val RayStalkerPageCheckpoint.number: Int get() = nextPage
internal val RayStalkerPageCheckpoint.offset: Int get() = seenRows

/** The client's store as the section job names it. */
internal val RayApiClient.session: RayStore get() = store

/** A section's first page: what an earlier run under the same key saved of it goes. */
internal fun RayStore.startSection(sourceId: String, key: String, type: String) = deleteItems(sourceId, key, type)

/**
 * Keeps a section's categories with the import's [key]; [onSaved] hears the count kept (and may
 * stop the import).
 */
internal fun RayStore.saveSection(
    sourceId: String, type: String, names: Map<String, String>, key: String?, onSaved: (ProviderImportProgress) -> Unit,
) {
    val section = AuthStore.entries.first { it.key == type }
    saveCategories(sourceId, section.portalType, names, key) {}
    onSaved(ProviderImportProgress(section.label, 0, 0, null, names.size))
}

internal suspend fun <T> runWithTimeout(millis: Long, block: suspend () -> T): T = withTimeout(millis) { block() }

/** The portal's session, signed in again through [connection] when there is none yet. */
private fun stalkerSession(connection: StalkerRequest, sessionRef: Ref.ObjectRef<Any?>, guard: ImportWatchdog): StalkerSession =
    sessionRef.element as? StalkerSession
        ?: RayApiClient.stalkerHandshake(connection.portalUrl.trim().trimEnd('/'), connection.macAddress.trim(), guard)
            .also { sessionRef.element = it }

/** A section's categories (id to name): itv get_genres, vod and series get_categories. */
internal class SourceChannelsLoad(
    private val connection: StalkerRequest,
    @Suppress("UNUSED_PARAMETER") repository: RayApiClient,
    private val sessionRef: Ref.ObjectRef<Any?>,
    private val section: AuthStore,
    private val progress: ImportProgress,
) : suspend () -> Map<String, String> {
    override suspend fun invoke(): Map<String, String> {
        val session = stalkerSession(connection, sessionRef, progress.guard)
        val action = if (section == AuthStore.Live) "get_genres" else "get_categories"
        val names = LinkedHashMap<String, String>()
        (RayApiClient.unwrapPayload(RayApiClient.stalkerRequest(session, section.portalType, action, emptyMap(), progress.guard)) as? JSONArray)
            ?.let { array ->
                for (index in 0 until array.length()) {
                    val genre = array.optJSONObject(index) ?: continue
                    names[genre.optString("id")] = genre.optString("title")
                }
            }
        return names
    }
}

/** One page of a section as the portal gives it: its items and the totals it reports. */
internal class PortalPage(val items: List<JSONObject>, val total: Int?, val pageSize: Int?)

/** The import's watchdog, which each portal request of fetchWithRetry registers with. */
typealias StalkerWorker = ImportWatchdog

/** The section whose list a page request reads. */
typealias StalkerProtocol = AuthStore

/** The portal and MAC address a session is signed in with. */
typealias StalkerDevice = StalkerRequest

/** Kind 1: one page of a section's list with the session given (an empty page where the portal lists none). */
class RunSession(
    private val worker: StalkerWorker,
    private val session: StalkerSession,
    private val section: StalkerProtocol,
    private val page: Int,
    @Suppress("UNUSED_PARAMETER") device: StalkerDevice,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val payload = try {
            RayApiClient.stalkerRequest(session, section.portalType, "get_ordered_list", mapOf("p" to page.toString()), worker)
        } catch (e: ApiException) {
            // The portal's refusal, as fetchWithRetry tells a lapsed session (401) from others.
            throw HttpStatusException(e.statusCode, e.code, message = e.userMessage)
        }
        return RayApiClient.unwrapPayload(payload) as? JSONObject ?: JSONObject()
    }
}

/** The session a request found refused signed in again, once, unless another request already did. */
class RefreshAuth(
    private val lock: Any,
    private val token: Ref.ObjectRef<StalkerSession>,
    private val expired: StalkerSession,
    private val worker: StalkerWorker,
    private val portal: String,
    private val mac: String,
    @Suppress("UNUSED_PARAMETER") device: StalkerDevice,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        if (synchronized(lock) { token.element !== expired }) return Unit
        val renewed = RayApiClient.stalkerHandshake(portal, mac, worker)
        synchronized(lock) { if (token.element === expired) token.element = renewed }
        return Unit
    }
}

/** Reads the pages of one section of the portal (get_ordered_list, p=1, 2, ...) through fetchWithRetry. */
internal class ChannelSnapshot(
    @Suppress("UNUSED_PARAMETER") extra: Any?,
    private val connection: StalkerRequest,
    private val sessionRef: Ref.ObjectRef<Any?>,
    @Suppress("UNUSED_PARAMETER") repository: RayApiClient,
    private val section: AuthStore,
    val progress: ImportProgress,
    @Suppress("UNUSED_PARAMETER") feedUrl: String,
    @Suppress("UNUSED_PARAMETER") language: String,
) {
    private val queue = app.queue.PageQueue()

    @Suppress("UNCHECKED_CAST")
    suspend fun page(number: Int): PortalPage {
        stalkerSession(connection, sessionRef, progress.guard)
        val payload = fetchWithRetry(
            sessionRef, sessionRef as Ref.ObjectRef<StalkerSession>, progress.guard, queue, section, connection,
            connection.portalUrl, connection.macAddress, number,
        )
        val data = payload.optJSONArray("data") ?: JSONArray()
        val items = (0 until data.length()).mapNotNull { data.optJSONObject(it) }
        fun number(name: String) = if (payload.has(name)) payload.optInt(name) else null
        return PortalPage(items, number("total_items"), number("max_page_items"))
    }
}

/** A page's fingerprint: its items' ids in order. */
private fun fingerprint(items: List<JSONObject>): String = ChannelKeys.sha256(items.joinToString("\n") { it.opt("id")?.toString() ?: "" })

/**
 * A section resumed past its first page: the page before it must still be the one its checkpoint
 * saw, else the catalogue changed under the import.
 */
internal suspend fun runForPage(page: RayStalkerPageCheckpoint, snapshot: ChannelSnapshot) {
    val expected = page.lastFingerprint ?: return
    if (page.nextPage <= 1) return
    if (fingerprint(snapshot.page(page.nextPage - 1).items) != expected) {
        throw PlayerStateException("The provider returned overlapping or changing catalogue pages. Saved items remain available; refresh this source to retry.")
    }
}

/**
 * Imports a section's pages from its checkpoint on until the portal gives an empty page or all the
 * rows it reports; each page is read through fetchWithRetry, which tries it [attempts] (3) times.
 */
internal suspend fun retryForPage(
    page: RayStalkerPageCheckpoint, @Suppress("UNUSED_PARAMETER") attempts: Int, snapshot: ChannelSnapshot, finish: CatalogPageFinish,
) {
    var checkpoint = page
    while (!checkpoint.complete) {
        coroutineContext.ensureActive()
        val read = snapshot.page(checkpoint.nextPage)
        val seen = checkpoint.seenRows + read.items.size
        val total = read.total ?: checkpoint.total
        val complete = read.items.isEmpty() || (total != null && seen >= total)
        checkpoint = RayStalkerPageCheckpoint(
            checkpoint.nextPage + 1, seen, total, read.pageSize ?: checkpoint.pageSize,
            if (read.items.isEmpty()) checkpoint.lastFingerprint else fingerprint(read.items), complete,
        )
        // Each saved page is the client's active import state.
        snapshot.progress.update(finish(read.items, checkpoint))
    }
}

/** A read page saved through the first commit's page import, its checkpoint kept in the payload. */
internal class CatalogPageFinish(
    private val repository: RayApiClient,
    private val sourceId: String,
    private val key: String?,
    private val section: AuthStore,
    private val lock: Mutex,
    private val baseUrl: String,
    private val categoryNames: Map<String, String>,
    private val payloadRef: Ref.ObjectRef<JSONObject>,
    private val account: ImportListener,
    private val connection: ImportSettings,
    private val state: MutableMap<String, Any>,
) {
    /** Answers the import's progress once the page is saved. */
    suspend operator fun invoke(items: List<JSONObject>, pageInfo: RayStalkerPageCheckpoint): ProviderImportProgress {
        importCatalogPage(
            repository, sourceId, key, section, lock, account, connection, baseUrl, categoryNames, state, payloadRef, items, pageInfo,
        )
        return ProviderImportProgress(section.label, payloadRef.element.countPlaylistItems(), pageInfo.seenRows, pageInfo.total, categoryNames.size)
    }
}

/**
 * A Stalker portal imported section by section through FeedSyncJob under a new key: a section that
 * fails is left incomplete (IncompleteImportJob: the source says how many items are saved) and the
 * import fails; else what an earlier import left goes and the source is stored.
 */
internal suspend fun RayApiClient.importStalkerSections(request: StalkerRequest, account: RayAccount?, guard: ImportWatchdog): ImportResult {
    val portal = request.portalUrl.trim().trimEnd('/')
    val mac = request.macAddress.trim().uppercase(java.util.Locale.US)
    val connection = request.copy(portalUrl = portal, macAddress = mac)
    val sessionRef = Ref.ObjectRef<Any?>().apply { element = RayApiClient.stalkerHandshake(portal, mac, guard) }
    val sourceId = "local-stalker-" + "$portal|$mac".normalizedUrlHash().take(16)
    val key = UUID.randomUUID().toString()
    val lock = Mutex()
    val payload = Ref.ObjectRef<JSONObject>().apply { element = JSONObject() }
    val counts = HashMap<String, Any>()
    val progress = ImportProgress(guard, callbacks.Callbacks(3, this, account))
    store.saveStalkerCredentials(sourceId, portal, mac)
    for (section in AuthStore.entries) {
        try {
            FeedSyncJob(lock, this, sourceId, key, payload, connection, sessionRef, progress, null, portal, "", counts, account, connection)
                .invoke(section)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            IncompleteImportJob(lock, payload, this, sourceId, key, connection, account, counts).invoke(section, e)
            throw e
        }
    }
    store.openChannelStorage().deleteStaleChannels(RayStore.CUSTOM_SCOPE, sourceId, key)
    val channels = store.deviceChannels().filter { it.sourceId == sourceId }
    return storeSource(sourceId, "stalker", request.name, portal, channels)
}

/**
 * A source fetched for the sources panel ([SourceSelectionJob]): the account's source, whose
 * reason code SignInFlowAction reads ("sign_in_consent"), and the source's title.
 */
typealias SourceQuery = RayChannelSource

class SourceResult(val title: String)

private val activeSources = WeakHashMap<RayApiClient, String>()

/** The source the sources panel shows: a result for another is dropped. */
var RayApiClient.activeSourceId: String?
    get() = synchronized(activeSources) { activeSources[this] }
    set(value) {
        synchronized(activeSources) { if (value == null) activeSources.remove(this) else activeSources[this] = value }
    }

/** The panel's channels of [sourceId] read again from the store; [onChange] hears it. */
@Suppress("UNUSED_PARAMETER")
internal fun refreshSourcePanel(
    scope: CoroutineScope, panelState: MutableState<Any?>, sourceId: String, repository: RayApiClient, onChange: () -> Unit,
    items: MutableState<Any?>, query: MutableState<Any?>, page: MutableState<Any?>, error: MutableState<Any?>,
    scroll: MutableState<Any?>, selection: MutableState<Any?>, title: MutableState<String>, reset: Boolean,
) {
    panelState.value = sourceId
    items.value = repository.store.deviceChannels().filter { it.sourceId == sourceId }
    error.value = repository.store.deviceSources().firstOrNull { it.id == sourceId }?.lastError
    onChange()
}

/** Each section's channel count of the device's sources, read again; [onChange] hears it. */
internal class ChannelCountsRefresh(
    private val repository: RayApiClient,
    private val onChange: () -> Unit,
    private val counts: MutableState<Any?>,
    private val totals: MutableState<Any?>,
    private val errors: MutableState<Any?>,
    private val loading: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") labels: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = true
        try {
            val channels = repository.store.deviceChannels()
            counts.value = channels.groupingBy { it.contentType }.eachCount()
            totals.value = channels.size
            errors.value = null
        } finally {
            loading.value = false
            onChange()
        }
    }
}
