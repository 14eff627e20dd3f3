package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// A saved source's edit and retry (the channel browser's Sources section).

/**
 * After an edited source is saved: a changed address or sign-in is stored as a new source (its id
 * comes from them), which then replaces the one edited (removed with its channels). A source saved
 * under the same id has replaced it already.
 */
internal suspend fun RayApiClient.replaceEditedSource(edited: ChannelSource, before: Set<String>) {
    val sources = withContext(Dispatchers.IO) { store.deviceSources() }
    if (sources.any { it.id !in before } && sources.any { it.id == edited.id }) {
        deleteSource(edited.id, store.currentAccount())
    }
}

/** A failed refresh is kept on the source: its message, until an import of it succeeds (Retry). */
internal fun RayStore.markSourceFailed(sourceId: String, message: String) {
    synchronized(this) {
        val sources = deviceSources()
        if (sources.none { it.id == sourceId }) return
        saveSources("device@local.invalid", "device-local-sources-v1", sources.map { if (it.id == sourceId) it.copy(lastError = message) else it }, true)
    }
}
