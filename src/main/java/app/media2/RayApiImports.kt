package app.media2

import android.net.Uri
import java.io.File
import java.io.Reader
import java.io.StringReader
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The import side of RayApiClient: the requests the add-source form sends, the jobs and locks of
// an import, and the tasks that fetch, parse and store a source's channels.

enum class ImportTrigger { User, Refresh, Sync }

/** What the add-source form asks for: one of m3u_url, m3u_file, stream, xtream, stalker_mag. */
data class SourceRequest(
    val type: String,
    val name: String,
    val playlistUrl: String? = null,
    val fileUri: String? = null,
    val epgUrl: String? = null,
    val streamUrl: String? = null,
    val serverUrl: String? = null,
    val username: String? = null,
    val password: String? = null,
    val portalUrl: String? = null,
    val macAddress: String? = null,
)

/** An M3U playlist to import: from an address, a picked file (content URI), a cached file or pasted text. */
data class PlaylistRequest(
    val name: String?,
    val url: String?,
    val fileUri: String?,
    val fileName: String?,
    val epgUrl: String?,
    val providerSignInConsent: Boolean,
    val content: String? = null,
    val cachedFile: File? = null,
    val localOnly: Boolean = false,
)

data class StreamRequest(val name: String?, val url: String, val providerSignInConsent: Boolean)

/** Channels ready to be stored for one source. */
data class ImportPlan(val sourceId: String, val channels: List<Channel>, val source: ChannelSource?)

/** Namespaces of the import locks. */
object SourceKeys {
    val LOCK = Any()

    fun sourceIds(source: ChannelSource): Set<String> = (source.sourceIds + source.id).toSet()

    fun namespace(id: String): String = "ns:" + ChannelKeys.sha256(id).take(32)

    fun accountNamespace(email: String): String = namespace("account:" + email.trim().lowercase(Locale.US))
}

data class ImportLockKey(val ownerKey: String, val sourceKey: String)

/** A held import lock; release() lets the next import of that source run. */
class ImportLockHandle(val key: ImportLockKey, private val lock: ReentrantLock) {
    fun release() {
        if (lock.isHeldByCurrentThread) lock.unlock() else KeyedLocks.release(key)
    }
}

class ImportLock(val key: ImportLockKey, val handle: ImportLockHandle)

fun interface ImportJobFactory {
    fun create(root: ImportRoot, namespace: String, key: String, owner: RayAccount?, sourceId: String): ImportLock?
}

/**
 * One lock per (owner, source): an import of a source that is already importing fails at once
 * instead of writing the same rows twice.
 */
object KeyedLocks {
    private val monitors = ConcurrentHashMap<ImportLockKey, Any>()
    private val running = ConcurrentHashMap.newKeySet<ImportLockKey>()

    fun locked(ownerKey: String, sourceKey: String, block: () -> Any?): Any? {
        val key = ImportLockKey(ownerKey, sourceKey)
        return synchronized(monitors.getOrPut(key) { Any() }) { block() }
    }

    internal fun acquire(key: ImportLockKey): Boolean = running.add(key)

    internal fun release(key: ImportLockKey) {
        running.remove(key)
    }
}

/** Kind 21: takes the job's import lock. */
class ImportLockAcquire(@Suppress("UNUSED_PARAMETER") kind: Int, private val job: SourceImportJob, private val trigger: ImportTrigger) : () -> Any? {
    override fun invoke(): Any? {
        val key = ImportLockKey(job.ownerKey, job.sourceKey)
        if (!KeyedLocks.acquire(key)) {
            throw IllegalStateException(
                if (trigger == ImportTrigger.User) "This source is already importing." else "A refresh of this source is already running.",
            )
        }
        return ImportLockHandle(key, ReentrantLock())
    }
}

/** Collects one lock of collectImportJobs. */
class ImportJobCollector(
    private val factory: ImportJobFactory,
    private val root: ImportRoot,
    private val namespace: String,
    private val key: String,
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    private val owner: RayAccount?,
    private val jobs: ArrayList<ImportLock>,
    private val sourceId: String,
) : () -> Any? {
    override fun invoke(): Any? {
        factory.create(root, namespace, key, owner, sourceId)?.let(jobs::add)
        return Unit
    }
}

/** The job of one import: its lock keys, the caller's context, and what it checks and commits. */
class SourceImportJob(
    val root: ImportRoot,
    val ownerKey: String,
    val sourceKey: String,
    val context: CoroutineContext,
    val check: AccountCheck,
    val commit: ImportCommit,
    val progress: callbacks.Callbacks,
    val label: String,
) {
    fun isCurrent(): Boolean = context[Job]?.isActive != false && check()
}

/** The owner of the job is still the signed-in account (no account: always). */
class AccountCheck(private val account: RayAccount?, private val client: RayApiClient) : () -> Boolean {
    override fun invoke(): Boolean = account == null || client.isCurrentAccount(account)
}

/** Kind 6: imports the source again from what the device keeps of it. */
class ImportCommit(@Suppress("UNUSED_PARAMETER") kind: Int, private val client: RayApiClient, private val account: RayAccount?, val sourceId: String) {
    suspend operator fun invoke(): Any? = client.reimportSource(account, sourceId)
}

class ImportBody(
    @Suppress("UNUSED_PARAMETER") account: RayAccount?,
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    private val job: SourceImportJob,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) {
    suspend operator fun invoke(): Any? {
        job.progress.invoke(job.label)
        return job.commit()
    }
}

/** Kind 1: runs the body in the job's context. */
class ImportScopeRunner(private val body: ImportBody, private val job: SourceImportJob, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) {
    suspend fun run(): Any? = withContext(job.context) { body() }
}

/** Finds a device source and imports it again with what the device keeps of it. */
suspend fun RayApiClient.reimportSource(account: RayAccount?, sourceId: String): Any? {
    val source = store.deviceSources().firstOrNull { it.id == sourceId }
        ?: return ImportResult(false, "That source is no longer on this device.", emptyList())
    return when (source.type) {
        "xtream" -> store.xtreamCredentials(sourceId)?.let { importXtream(account, it) }
            ?: ImportResult(false, "Provider sign-in is unavailable", emptyList())
        "stalker" -> store.stalkerCredentials(sourceId)?.let { importStalker(account, StalkerRequest(source.name ?: "", it.first, it.second)) }
            ?: ImportResult(false, "Provider sign-in is unavailable", emptyList())
        "stream" -> importStream(account, StreamRequest(source.name, source.url ?: "", true), source.name)
        else -> source.url?.let {
            importPlaylistContent(account, PlaylistRequest(source.name, it, null, null, source.epgUrl, true), source, ImportTrigger.Refresh, source.name)
        } ?: ImportResult(false, "Pick the playlist file again to refresh it.", emptyList())
    }
}

/**
 * Stores the channels of one source on this device and lists the source with the device's
 * sources (replacing an earlier entry of the same id). Returns the import result the form shows.
 */
internal fun RayApiClient.storeSource(
    sourceId: String,
    type: String,
    name: String?,
    url: String?,
    channels: List<Channel>,
    epgUrl: String? = null,
    sections: Map<RemoteSectionKey, Int> = emptyMap(),
): ImportResult {
    if (channels.isEmpty()) {
        return ImportResult(false, syncErrorMessage("playlist_empty", false), emptyList())
    }
    val stored = channels.map { it.copy(sourceId = sourceId) }
    store.saveSourceChannels(sourceId, stored)
    synchronized(store) {
        val others = store.deviceSources().filter { it.id != sourceId }
        val source = ChannelSource(
            sourceId, type, "Local", name?.trim()?.takeUnless { it.isEmpty() }, url, channels.size, stored.size, null,
            updatedAt = System.currentTimeMillis(), sourceIds = listOf(sourceId), origin = SourceScope.DEVICE,
            channelIds = if (stored.size <= 200) stored.map { it.id } else emptyList(), epgUrl = epgUrl,
        )
        store.saveSources("device@local.invalid", "device-local-sources-v1", others + source, true)
    }
    refreshTracker.mark(sourceId)
    val label = if (stored.size == 1) "1 channel" else "${stored.size} channels"
    return ImportResult(true, "Imported $label.", stored, sectionCounts = sections)
}

/** Kind 3 of tasks.Tasks: stores a resolved plan. */
internal fun RayApiClient.applyPlan(plan: ImportPlan): ImportResult {
    val source = plan.source
    return storeSource(plan.sourceId, source?.type ?: "playlist_url", source?.name, source?.url, plan.channels, source?.epgUrl)
}

/** Imports pasted text, a cached file or a picked file (content URI). */
class PlaylistImportTask(
    private val request: PlaylistRequest,
    private val source: ChannelSource?,
    private val account: RayAccount?,
    private val client: RayApiClient,
    private val label: String?,
    @Suppress("UNUSED_PARAMETER") trigger: ImportTrigger?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val text = request.content?.takeUnless { it.isBlank() }
            ?: request.cachedFile?.readText(Charsets.UTF_8)
            ?: request.fileUri?.let { uri ->
                client.store.appContext.contentResolver.openInputStream(Uri.parse(uri))?.use {
                    RaySupport.readLimited(it, -1L, 5242880)
                }
            }
            ?: request.url?.takeUnless { it.isBlank() }?.let { client.downloadPlaylist(it) }
            ?: return ImportResult(false, "Add a playlist address, file or text.", emptyList())
        val name = (label ?: request.name)?.trim().orEmpty()
        val type = if (request.url != null && request.fileUri == null) "playlist_url" else "playlist_upload"
        val sourceId = source?.id ?: when {
            request.url != null -> "local-playlist-" + request.url.normalizedUrlHash().take(16)
            request.fileUri != null -> "local-playlist-file-" + request.fileUri.normalizedUrlHash().take(16)
            else -> "local-playlist-" + text.normalizedUrlHash().take(16)
        }
        return client.importPlaylistEntries(StringReader(text), sourceId, type, name, request, account)
    }
}

/**
 * The playlist read through the first commit's PlaylistReaderCallback: each entry parsed as it is
 * read and saved in batches of 200 under this import's generation (ItemBatchCallback), each line
 * first checking the import's job and watchdog; the last batch saved, what an earlier import of
 * the source left dropped, the progress (its channels and groups) published and the source listed.
 */
internal suspend fun RayApiClient.importPlaylistEntries(
    reader: Reader, sourceId: String, type: String, name: String, request: PlaylistRequest, account: RayAccount?,
): ImportResult {
    val context = coroutineContext
    val guard = RequestGuard()
    val items = ArrayList<RayChannel>()
    val itemCount = Ref.IntRef()
    val saved = Ref.IntRef()
    val lastEntry = Ref.ObjectRef<Any?>()
    val generation = UUID.randomUUID().toString()
    // Reading: the four strings' last is the name an entry without one takes (the playlist's).
    val config = RayNormalizedXtreamAccount(name, request.url.orEmpty(), "", name)
    PlaylistReaderCallback(context, guard, items, this, config, sourceId, itemCount, saved, generation, lastEntry, account)
        .invoke(reader)
    XtreamImporter.saveBatch(items, this, config, generation, saved, itemCount, sourceId, lastEntry, context, guard, account)
    val channels = if (itemCount.element == 0) emptyList() else {
        store.openChannelStorage().deleteStaleChannels(RayStore.CUSTOM_SCOPE, sourceId, generation)
        store.deviceChannels().filter { it.sourceId == sourceId }
    }
    // The playlist's progress once read (its channels and groups) is the client's active import state.
    callbacks.Callbacks(3, this, account)(
        ProviderImportProgress(AuthStore.Live.label, channels.size, channels.size, channels.size, channels.map { it.genre }.toSet().size),
    )
    return storeSource(sourceId, type, name.ifBlank { request.fileName }, request.url, channels, request.epgUrl)
}

/** Imports a playlist that was saved to a file first. */
class PlaylistFileImportTask(private val request: PlaylistRequest, private val client: RayApiClient, private val account: RayAccount?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        client.importPlaylistContent(account, request.copy(content = request.cachedFile?.readText(Charsets.UTF_8)), null, null, null)
}

/** Imports one stream address, or (second constructor) a Stalker portal. */
class SourceImportTask private constructor(
    private val stream: StreamRequest?,
    private val stalker: StalkerRequest?,
    private val client: RayApiClient,
    private val name: String?,
    private val account: RayAccount?,
) : suspend (CoroutineScope) -> Any? {
    constructor(request: StreamRequest, client: RayApiClient, account: RayAccount?, name: String?, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(request, null, client, name, account)

    constructor(request: StalkerRequest, client: RayApiClient, account: RayAccount?, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(null, request, client, null, account)

    override suspend fun invoke(scope: CoroutineScope): Any? = if (stream != null) importStream(stream) else importStalker(stalker!!)

    private fun importStream(request: StreamRequest): ImportResult {
        val url = request.url.trim()
        if (!UrlTools.isPlayable(url)) return ImportResult(false, "Enter a valid stream URL.", emptyList())
        val title = (name ?: request.name)?.trim()?.takeUnless { it.isEmpty() } ?: UrlTools.parse(url)?.host ?: "Stream"
        val sourceId = "local-stream-" + url.normalizedUrlHash().take(16)
        val channel = RayChannel("stream-" + UrlTools.addressKey(url).take(20), title, "Custom", "Streams", "Live", url)
        return client.storeSource(sourceId, "stream", title, url, listOf(channel))
    }

    /** The portal's sections imported page by page through the first commit's FeedSyncJob. */
    private suspend fun importStalker(request: StalkerRequest): ImportResult {
        val guard = RequestGuard(300000L)
        client.activeGuard.set(guard)
        val watchdog = RayApiClient.startGuardWatchdog(guard)
        try {
            return client.importStalkerSections(request, account, guard)
        } finally {
            watchdog.cancel()
            client.activeGuard.compareAndSet(guard, null)
        }
    }
}

/**
 * Imports an Xtream Codes account through its player API: the live, movie and series categories
 * and streams.
 */
class XtreamImportTask(
    private val request: XtreamRequest,
    private val client: RayApiClient,
    private val account: RayAccount?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val server = request.serverUrl.trim().let { if (it.contains("://")) it else "http://$it" }.trimEnd('/')
        val username = request.username.trim()
        val password = request.password
        if (UrlTools.parse(server)?.host == null || username.isEmpty() || password.isEmpty()) {
            return ImportResult(false, "Enter the provider server, username, and password.", emptyList())
        }
        val guard = RequestGuard(600000L)
        client.activeGuard.set(guard)
        val watchdog = RayApiClient.startGuardWatchdog(guard)
        try {
            fun fetch(action: String?): Any = RayApiClient.streamProviderResponse(
                RayApiClient.xtreamApiUrl(server, username, password, emptyMap(), action), guard, 1073741824L,
            ) { reader -> reader.readText().trim().let { if (it.startsWith("[")) JSONArray(it) else JSONObject(it) } }

            val login = fetch(null) as? JSONObject
            val auth = login?.optJSONObject("user_info")?.optString("auth")
            if (auth != "1") {
                return ImportResult(false, "The provider refused these credentials. Check the username and password.", emptyList())
            }
            val sourceId = "local-xtream-" + "$server|$username".normalizedUrlHash().take(16)
            // The first commit's catalogue import (CatalogImporter, its items read by
            // CatalogItemReader): each section's categories and streams, saved in batches of 200
            // under this import's generation, its progress the client's active import state.
            val generation = UUID.randomUUID().toString()
            val cache = Ref.ObjectRef<JSONObject>().apply { element = JSONObject() }
            val counter = Ref.IntRef()
            val normalized = RayNormalizedXtreamAccount(request.name, server, username, password)
            for (section in AuthStore.entries) {
                try {
                    CatalogImporter(
                        cache, client, server, username, password, guard, sourceId, generation, counter,
                        coroutineContext, "", normalized, account,
                    ).invoke(section)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The first commit's handler: the section's saved items and the failure
                    // reported, the source's standing says the import is incomplete.
                    val result = Ref.ObjectRef<JSONObject?>().apply { element = cache.element }
                    XtreamImportIncompleteHandler(result, client, sourceId, generation, counter, normalized, account).invoke(section, e)
                    throw e
                }
            }
            // What an earlier import of the source left goes; the rows saved now are the source's.
            client.store.openChannelStorage().deleteStaleChannels(RayStore.CUSTOM_SCOPE, sourceId, generation)
            val channels = client.store.deviceChannels().filter { it.sourceId == sourceId }
            val sections = linkedMapOf(
                RemoteSectionKey.Live to cache.element.optJSONObject(AuthStore.Live.value)?.optInt("seen"),
                RemoteSectionKey.Movies to cache.element.optJSONObject(AuthStore.Movies.value)?.optInt("seen"),
                RemoteSectionKey.Series to cache.element.optJSONObject(AuthStore.Series.value)?.optInt("seen"),
            ).mapValues { it.value ?: 0 }
            client.store.saveXtreamCredentials(sourceId, request.copy(serverUrl = server))
            return client.storeSource(sourceId, "xtream", request.name, server, channels, sections = sections)
        } finally {
            watchdog.cancel()
            client.activeGuard.compareAndSet(guard, null)
        }
    }
}

/** Checks a plan against what is stored and stores it. */
class ImportResolveTask(private val client: RayApiClient, private val plan: ImportPlan) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = client.applyPlan(plan)
}

/** Refreshes the source a channel came from and answers the channel as it now is. */
class ChannelRefreshTask(private val channel: Channel, private val client: RayApiClient) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val sourceId = channel.sourceId ?: return channel
        if (sourceId.startsWith("local-stalker-")) return client.refreshStalkerChannel(channel)
        val result = client.reimportSource(client.store.currentAccount(), sourceId)
        return (result as? ImportResult)?.channels?.firstOrNull { it.id == channel.id } ?: channel
    }
}

/** Asks the Stalker portal for a fresh link of the channel (create_link). */
class StalkerChannelRefresh(
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    private val session: StalkerSession,
    private val channel: Channel,
    private val guard: RequestGuard,
) {
    suspend operator fun invoke(): Any? {
        val command = channel.providerCommand ?: channel.streamUrl
        val payload = RayApiClient.unwrapPayload(
            RayApiClient.stalkerRequest(session, "itv", "create_link", mapOf("cmd" to command), guard),
        ) as? JSONObject ?: return channel
        val link = payload.optString("cmd").trim().let { it.substringAfter(' ', it).trim() }
        return if (link.isBlank()) channel else channel.copy(streamUrl = link)
    }
}

/** Removes a source from this device (and its channels). */
class SourceDeleteTask(
    private val client: RayApiClient,
    @Suppress("UNUSED_PARAMETER") account: RayAccount?,
    private val sourceId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val source = client.store.deviceSources().firstOrNull { it.id == sourceId } ?: return false
        client.removeSourceData(source)
        return true
    }
}

/** Saves the custom channel order of the account's settings. */
class ChannelOrderTask(
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    private val manager: ChannelSettingsManager,
    @Suppress("UNUSED_PARAMETER") immediate: Boolean,
    private val order: List<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val settings = manager.settings().put("custom_order", JSONArray(order.map { it.toString() }))
        manager.save(settings)
        return true
    }
}

/** The account's saved sources, loaded off the main thread (AccountSyncTask); the list saved. */
suspend fun RayApiClient.loadSavedSources(account: RayAccount): Any? =
    withContext(kotlinx.coroutines.Dispatchers.IO, AccountSyncTask(this, account, null, 2))

/**
 * Loads the account's saved sources (behind sign-in; the service decides), page by page through
 * AccountSourcesFetcher, for the account signed in when it starts; a refused or unreadable page is
 * a SyncLoadException and keeps what the store holds.
 */
class AccountSyncTask(
    private val client: RayApiClient,
    private val account: RayAccount,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val accountKey = RayApiClient.storedAccountKey(client)
        // The account key taken now; the sync goes on while it is current (the first commit's
        // local check snapshotCurrent, DelegatingFunctionReference kind 1).
        val snapshot = kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = accountKey }
        @Suppress("UNCHECKED_CAST")
        val isCurrent = DelegatingFunctionReference(snapshot, client, account) as () -> Boolean
        // The first commit's synced-sources load, saved (DispatchLambda kind 4: merged with the
        // stored ones under the store's lock, saved, then with the account's own entry).
        return loadSyncedSources(accountKey, client, emptyList(), isCurrent, account) { saved -> saved }
    }
}
