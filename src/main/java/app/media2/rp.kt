/*
 * Runs one channel-list refresh against Compose state: it may wait out search typing, loads
 * favorites and the cached page on the IO dispatcher, then fetches from the network with a time
 * limit. Before each write of results it checks that the coroutine is still active and that
 * activeRequest still holds this exact token. The caller must therefore store the token there
 * before calling, and a newer call supersedes this one by replacing it. Metadata refresh runs in
 * child coroutines launched in the receiver scope.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Reloads the channel list for the current filters: cached channels are shown first,
 * then the network result replaces them. Results of an outdated request are dropped.
 */
suspend fun CoroutineScope.refreshChannels(
    requestToken: Any,
    repository: ChannelRepository,
    section: MutableState<BrowseSection>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    searchQuery: MutableState<String>,
    sources: List<*>,
    selectedGroup: MutableState<String?>,
    sourceFilter: MutableState<*>,
    sortOrder: MutableState<*>,
    favoriteIds: MutableState<Set<String>>,
    activeRequest: MutableState<Any?>,
    channels: MutableState<List<Channel>>,
    groups: MutableState<List<String>>,
    sourceStatus: MutableState<List<String>>,
    metadataLoader: ChannelMetadataLoader,
    metadataProgress: MutableState<*>,
    metadataStatus: MutableState<*>,
    statusMessage: MutableState<String?>,
    fetchChannels: suspend (ChannelQuery) -> ChannelPage,
) {
    if (section.value == BrowseSection.Sources) {
        isLoading.value = false
        errorMessage.value = null
        return
    }
    // Debounce typing in the search field.
    if (!searchQuery.value.isBlank()) {
        // If the job is cancelled during this wait, delay throws and no loading state is touched.
        delay(350L)
    }
    isLoading.value = true
    errorMessage.value = null
    val query = buildChannelQuery(sources, searchQuery, selectedGroup, sourceFilter, sortOrder, section, null)

    var favorites: List<Channel> = emptyList()
    var message: String? = null
    // Favorites are merged only in the Favorites section with no group picked; a load failure
    // keeps an empty list and saves a message for the end.
    if (section.value == BrowseSection.Favorites && selectedGroup.value == null && favoriteIds.value.isNotEmpty()) {
        try {
            val ids = favoriteIds.value
            favorites = withContext(Dispatchers.IO) { repository.loadFavoriteChannels(ids) }
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation from being swallowed as an ordinary load error.
            throw e
        } catch (e: Exception) {
            message = "My Favorites couldn't be loaded. Check device storage and try again."
        }
    }

    val cached = try {
        withContext(Dispatchers.IO) { repository.loadCachedPage(query) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // A failed cache read is treated like an empty cache.
        null
    }
    if (cached != null) {
        currentCoroutineContext().ensureActive()
        if (requestToken !== activeRequest.value) return
        channels.value = applyFavorites(cached.channels, favorites)
        groups.value = cached.groups
        sourceStatus.value = cached.sourceStatus
        // If the cached page is empty, the spinner stays on until the network result arrives.
        if (channels.value.isNotEmpty()) {
            isLoading.value = false
        }
        launch {
            refreshChannelMetadata(requestToken, channels, repository, metadataLoader, activeRequest, metadataProgress, metadataStatus, statusMessage)
        }
    }

    val page = try {
        withRequestTimeout(60_000L) { fetchChannels(query) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Cached channels, if already shown, stay on screen; only the error, status and loading
        // flag change.
        currentCoroutineContext().ensureActive()
        if (requestToken !== activeRequest.value) return
        errorMessage.value = "Channels couldn\u2019t be refreshed. Check your connection and try again."
        statusMessage.value = errorMessage.value
        isLoading.value = false
        return
    }
    currentCoroutineContext().ensureActive()
    if (requestToken !== activeRequest.value) return
    channels.value = applyFavorites(page.channels, favorites)
    launch {
        refreshChannelMetadata(requestToken, channels, repository, metadataLoader, activeRequest, metadataProgress, metadataStatus, statusMessage)
    }
    groups.value = page.groups
    sourceStatus.value = page.sourceStatus
    // A favorites error takes priority over the page notice, and a blank notice such as " " sets
    // the status to null.
    statusMessage.value = message ?: page.notice.takeUnless { it.isBlank() }
    isLoading.value = false
}
