package app.media2

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

// The saved network folders as a part of the library: the names the library files use for the
// network-folder classes, the folder list's tasks, and the scan of the saved folders' videos.

/** The library reads the saved network folders through their repository. */
typealias BrowseRepository = NetworkSourceRepository

/** The saved folder rows name the repository so. */
typealias LibraryRepository = NetworkSourceRepository

/** A folder is browsed through its connection. */
typealias BrowseRequest = NetworkConnection

/** One page of a folder: its entries, and whether more follow. */
typealias BrowseResult = RayNetworkListing

/**
 * The form's connection request as NetworkListingTask builds it: a NetworkConnection (blank sign-in
 * fields come as null and are sent as empty). The dialog has no token or certificate field, so
 * those two stay empty and no connection takes them.
 */
typealias PlaylistUploadRequest = NetworkConnection

@Suppress("UNUSED_PARAMETER")
fun PlaylistUploadRequest(
    address: String, username: String?, password: String?, token: String, domain: String?, allowHttp: Boolean,
    certificateUri: Uri?,
): NetworkConnection = NetworkConnection(address, username.orEmpty(), password.orEmpty(), domain.orEmpty(), allowHttp)

/** One file or folder of a saved network folder. */
typealias ItemModel2 = RayNetworkEntry

val RayNetworkListing.items: List<RayNetworkEntry>
    get() = entries

val RayNetworkListing.truncated1: Boolean
    get() = truncated

/**
 * A saved network folder in the library's list: its `ray-network://<id>` address (the id keys
 * its connection and entries in [SavedFolderStore]), its name, when it was added (ms), and whether
 * it is only browsed on demand (its entries were not kept, the folder being too large).
 */
data class ItemValue(
    val uri: String,
    val name: String,
    val addedAt: Long,
    val browseOnly: Boolean,
) {
    /** The id of the saved connection, or "" for an address of another kind. */
    val id: String
        get() = Uri.parse(uri).takeIf { it.scheme == "ray-network" }?.host.orEmpty()
}

/** The folder's name as its row shows it. */
val ItemValue.title: String
    get() = name

/** The folder is browsed on demand: its entries were not kept. */
val ItemValue.onDemand: Boolean
    get() = browseOnly

fun String.normalizePath(): String = MediaUtils.normalizePath(this)

/** The entries a folder page asks the server for at most. */
const val NETWORK_PAGE_SIZE = 200

/** How long the first page of a folder may take before the browse gives up. */
const val NETWORK_BROWSE_TIMEOUT_MS = 30_000L

/** The first page of a folder's root; a server that takes too long fails with a timeout code. */
fun browseTask(connection: BrowseRequest): suspend CoroutineScope.() -> BrowseResult = {
    val page = CoroutineScope(Dispatchers.IO).async { listPage(connection, "", 0) }
    try {
        withTimeout(NETWORK_BROWSE_TIMEOUT_MS) { page.await() }
    } catch (e: TimeoutCancellationException) {
        throw UserFacingException("The server took too long to answer. Try again.", null, "TimeoutCancellationException")
    } finally {
        page.cancel()
    }
}

/** The first page of the folder at [path] inside the saved folder. */
fun queryTask(repository: NetworkSourceRepository, path: String, connection: BrowseRequest): suspend CoroutineScope.() -> BrowseResult = {
    listPage(connection, MediaUtils.normalizePath(path), 0)
}

/**
 * Checks the folder at [path] answers again after a failed browse. Clients are opened for each
 * request and closed after it, so no connection is kept that would need closing first.
 */
fun resetTask(connection: BrowseRequest, path: String): suspend CoroutineScope.() -> Boolean = {
    runCatching { listPage(connection, MediaUtils.normalizePath(path), 0, 1) }.isSuccess
}

/** Walks each saved folder again and keeps its entries; returns the names of those that failed. */
fun syncTask(repository: NetworkSourceRepository): suspend CoroutineScope.() -> List<String> = {
    repository.loadSources().filter { !it.browseOnly }.mapNotNull { source ->
        try {
            refreshTask(repository, source)()
            null
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            source.name
        }
    }
}

/** Walks one saved folder again and keeps its entries (a browse-only folder keeps none). */
fun refreshTask(repository: NetworkSourceRepository, source: ItemValue): suspend CoroutineScope.() -> Unit = {
    if (!source.browseOnly) {
        val store = SavedFolderStore(repository.appContext)
        val connection = store.loadConnection(source.id)
        val tree = MediaUtils.createConnectionHandler(connection).use { FolderTreeLister(it, 1).listFolders() }
        if (tree.truncated) throw UserFacingException("This folder has more than 10,000 items. Choose a smaller subfolder so every file can be shown.")
        store.replaceEntries(source.id, tree.entries)
    }
}

/** Removes a saved folder from the list, then its connection and entries. */
fun deleteTask(repository: NetworkSourceRepository, sourceUri: String): suspend CoroutineScope.() -> Unit = {
    val sources = repository.loadSources()
    val removed = sources.filter { it.uri == sourceUri }
    sources.removeAll(removed)
    repository.saveSources(sources)
    val store = SavedFolderStore(repository.appContext)
    for (source in removed) runCatching { store.remove(source.id) }
}

private fun listPage(connection: NetworkConnection, path: String, offset: Int, limit: Int = NETWORK_PAGE_SIZE): RayNetworkListing =
    MediaUtils.createConnectionHandler(connection).use { it.openStream(limit, offset, path) }

/**
 * The videos of the saved folders whose entries were kept, as library items. A folder whose
 * entries can't be read is named in [RayNetworkMediaScan.unavailableSourceNames]; past 10,000
 * items the scan stops and is marked truncated.
 */
suspend fun NetworkSourceRepository.runQuery(): RayNetworkMediaScan {
    val store = SavedFolderStore(appContext)
    val items = ArrayList<MediaItem>()
    val unavailable = ArrayList<String>()
    var truncated = false
    for (source in loadSources()) {
        if (source.browseOnly) continue
        val entries = try {
            store.loadEntries(source.id)
        } catch (e: Exception) {
            unavailable.add(source.name)
            continue
        }
        for (entry in entries) {
            val item = toMediaItem(source, entry) ?: continue
            if (items.size == SavedFolderStore.MAX_SAVED_ENTRIES) {
                truncated = true
                break
            }
            items.add(item)
        }
    }
    return RayNetworkMediaScan(items, unavailable, truncated)
}

// Adding a folder runs through the first commit's androidx/lifecycle/n0_2.kt (kind 19), which
// names the list NetworkFolderStore and the connections NetworkCredentialStore: this repository and
// SavedFolderStore (app/LifecycleTaskNames.kt).

/** A saved folder as the add-folder form hands it on. */
typealias NetworkFolderReference = ItemValue

/** A folder whose entries were not kept is browsed on demand, from the saved folders. */
val ItemValue.resolutionRequired: Boolean
    get() = browseOnly

/** What a folder's first walk found: its entries, or none kept when it is too large to keep. */
class NetworkProbeResult(val entries: List<RayNetworkEntry>, val ignoreEntries: Boolean)

/** Walks the folder's tree; a tree past 10,000 entries or 24 levels is kept browse-only. */
suspend fun NetworkSourceRepository.probe(config: NetworkConnection): NetworkProbeResult =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        val tree = MediaUtils.createConnectionHandler(config).use { FolderTreeLister(it, 1).listFolders() }
        NetworkProbeResult(if (tree.truncated) emptyList() else tree.entries, tree.truncated)
    }

/** The saved folders, newest first. */
fun NetworkSourceRepository.listMounts(): List<NetworkFolderReference> = loadSources()

/**
 * Adds the folder at [subPath] inside [connection]'s address: walks it, keeps its connection and
 * entries under a new id, and puts it first in the folder list (n0_2 kind 19).
 */
@Suppress("UNCHECKED_CAST")
suspend fun NetworkSourceRepository.resolveMount(connection: NetworkConnection, subPath: String): NetworkFolderReference =
    kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
        androidx.lifecycle.n0_2(this, subPath, connection, null, 19) as suspend CoroutineScope.() -> Any?,
    ) as NetworkFolderReference
