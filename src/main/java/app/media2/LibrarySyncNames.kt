package app.media2

import androidx.compose.runtime.MutableState
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The names LibrarySyncTask.kt calls. A reading: its refreshLibrary is a saved network folder's
// Remove folder / Refresh (the folder rows' ToggleRunner, SyncUtils.launchLoad); its syncLibrary is
// the account's synced-sources sync of the Sources list (openSourcesDialog).

/** A saved folder (ItemValue): its address is its url. */
typealias LocalNetworkSource = ItemValue

/** The saved folders refreshLibrary lists again once the folder is removed or refreshed. */
typealias LibraryVideo = ItemValue

val ItemValue.url: String
    get() = uri

/** A folder browsed on demand (its entries were not kept): checked, browsed from Saved folders. */
val ItemValue.isCloud: Boolean
    get() = browseOnly

suspend fun NetworkSourceRepository.deleteSource(source: ItemValue) = deleteSource(source.uri)

/** Walks the saved folder at [url] again; the folder, or null when none is saved there. */
suspend fun NetworkSourceRepository.refreshSource(url: String): ItemValue? =
    loadSources().firstOrNull { it.uri == url }?.also { refreshSource(it) }

fun NetworkSourceRepository.loadRecent(): List<ItemValue> = loadSources()

fun Throwable.formatUserError(): String = MediaUtils.errorMessageFor(this)

internal fun logSourceActionFailure(action: String, kind: String, sourceId: String?, error: Throwable, detail: String?) =
    RayTelemetry.recordWarning("source_action_failed", mapOf("action" to action, "kind" to kind, "error" to error.javaClass.simpleName))

internal fun clearSourceActionBusy(busyKey: MutableState<String?>) {
    busyKey.value = null
}

internal fun storedAccountKey(client: RayApiClient): String = client.currentAccountKey()

/**
 * The account's synced sources loaded and saved with [localSources] (the six-value load), handed to
 * [onSaved]; null, or the load's failure message (SyncLoadException's, which syncLibrary clears).
 */
internal suspend fun syncChannelSources(
    accountKey: String,
    client: RayApiClient,
    localSources: List<ChannelSource>,
    isCurrent: () -> Boolean,
    account: RayAccount,
    onSaved: (List<ChannelSource>) -> Unit,
): String? {
    @Suppress("UNCHECKED_CAST")
    val saved = try {
        withContext(Dispatchers.IO) { loadSyncedSources(accountKey, client, localSources, isCurrent, account) { it } as List<ChannelSource> }
    } catch (error: IOException) {
        return error.message ?: error.formatUserError()
    }
    onSaved(saved)
    return null
}
