/*
 * Applies a finished import to the browse screen's state. It either reloads Live TV or merges the
 * imported channels into the current list and catalog. It then refreshes the playlists and sets
 * the status text. busy is cleared in a finally block, so it also resets when a step throws or the
 * coroutine is cancelled.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies a finished import: reloads Live TV or merges the imported channels, then refreshes
 * the playlists and the status text. [busy] is set while this runs.
 */
internal suspend fun importLambda(
    importResult: ImportResult,
    busy: MutableState<Boolean>,
    tab: MutableState<BrowseSection>,
    role: MutableState<Int>,
    repository: SubtitleRepository2,
    onChannels: (Any?) -> Any?,
    liveCategories: MutableState<Any?>,
    liveChannels: MutableState<Any?>,
    liveSelection: MutableState<Any?>,
    liveError: MutableState<Any?>,
    catalog: MutableState<ChannelCatalog?>,
    channels: MutableState<List<Any?>>,
    maxCount: MutableState<Int>,
    status: MutableState<String?>,
    scope: CoroutineScope,
    playlists: MutableState<Any?>,
    content: String,
    onSuccess: (Any?) -> Any?,
    playlistState: MutableState<Any?>,
    previousPlaylistName: MutableState<Any?>,
    playlistItems: MutableState<Any?>,
    selectedPlaylist: MutableState<Any?>,
    playlistError: MutableState<Any?>,
    playlistBusy: MutableState<Any?>,
    playlistSelection: MutableState<Any?>,
    flag: MutableState<Boolean>,
): Unit {
    busy.value = true
    try {
        // A full reload switches to the Live TV tab and increments role, then lets
        // BrowseScreen.reloadLiveTv rebuild the categories, channels and catalog.
        if (importResult.reloadLibrary) {
            tab.value = BrowseSection.LiveTv
            role.value = role.value + 1
            BrowseScreen.reloadLiveTv(
                repository,
                onChannels,
                liveCategories,
                liveChannels,
                liveSelection,
                liveError,
                catalog,
            )
        } else {
            // The merged list is stored before the groups are computed, because ChannelSyncJob
            // reads the channels state.
            val refreshedChannels = ChannelRenderer.refreshChannels(importResult.channels, channels.value)
            channels.value = refreshedChannels
            @Suppress("UNCHECKED_CAST")
            val groups = withContext(Dispatchers.IO) { ChannelSyncJob(1, channels as MutableState<Any>).invokeSuspend(this) }
            val current = catalog.value
            // If there is no catalog yet, it starts from an empty one, so the new groups always
            // get stored.
            catalog.value = ChannelCatalog.withGroups(
                current ?: ChannelCatalog(emptyList(), emptyList(), null),
                groups,
            )
            // maxCount only grows. For example, 120 stays 120 after a merge down to 80 channels,
            // and becomes 150 after a merge up to 150.
            maxCount.value = maxOf(maxCount.value, channels.value.size)
        }
        // This summary stays unless sections are missing. In that case it is replaced with "Import
        // incomplete" after the playlist refresh.
        status.value = MediaUtils.importSummary(importResult)
        BrowseScreen.refreshPlaylists(
            scope,
            playlists,
            content,
            repository,
            onSuccess,
            playlistState,
            previousPlaylistName,
            playlistItems,
            selectedPlaylist,
            playlistError,
            playlistBusy,
            playlistSelection,
            false,
        )
        if (importResult.incompleteSections.isNotEmpty()) {
            status.value = "Import incomplete"
        }
        // The flag is recomputed on every import, so a complete import clears a flag left by an
        // earlier incomplete one.
        flag.value = importResult.incompleteSections.isNotEmpty()
    } finally {
        busy.value = false
    }
    return
}
