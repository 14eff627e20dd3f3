/*
 * Runs two library actions that report progress and outcomes through Compose MutableState holders.
 * syncLibrary raises isSyncing and hands the current sources to syncChannelSources, along with an
 * account-ownership check and a callback that stores new sources and clears messages. It then
 * updates syncMessage from the result. refreshLibrary optionally deletes a folder, reloads recent
 * videos on the IO dispatcher, picks a status message and triggers a library reload.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// session is the client (storedAccountKey takes one) and signIn the account: the six values of
// the synced-sources load (SyncUtils.loadSyncedSources), whose sources are ChannelSources.
internal suspend fun syncLibrary(
    sourceKey: String,
    session: RayApiClient,
    signIn: RayAccount,
    forceRefresh: Boolean,
    isSyncing: MutableState<Boolean>,
    selectedSources: MutableState<List<ChannelSource>>,
    librarySecondaryMessage: MutableState<String?>,
    libraryMessage: MutableState<String?>,
    sourceActionError: MutableState<String?>,
    sourceActionBusyKey: MutableState<String?>,
    syncMessage: MutableState<String?>,
) {
    // Two places lower this flag: the callback below, and the finally block, which does so only if
    // sourceKey still matches the stored account key.
    isSyncing.value = true
    try {
        // A non-null result is treated as the failure text to show; the predicate lambda lets the
        // sync test whether the account changed mid-run.
        val failureMessage = syncChannelSources(
            sourceKey,
            session,
            selectedSources.value,
            { sourceKey == storedAccountKey(session) },
            signIn,
        ) { sources: List<ChannelSource> ->
            selectedSources.value = sources
            // Once new sources arrive, stale messages and the busy key are cleared and the spinner
            // stops without waiting for finally.
            librarySecondaryMessage.value = null
            libraryMessage.value = null
            sourceActionError.value = null
            sourceActionBusyKey.value = null
            isSyncing.value = false
        }
        // A forced refresh leaves syncMessage untouched whether the sync failed or not.
        if (!forceRefresh) {
            if (failureMessage != null) {
                syncMessage.value = failureMessage
            } else {
                // Clear a previous sync failure once a sync succeeds.
                val sourceFailureMessages = listOf(
                    "Ray couldn’t load your synced sources.",
                    "Synced sources repeated a page. Try again.",
                    "Synced sources couldn’t be verified safely. Try again.",
                )
                // Only these exact texts are cleared; null or any other message stays.
                if (sourceFailureMessages.contains(syncMessage.value)) {
                    syncMessage.value = null
                }
            }
        }
    } finally {
        // Only clear the busy flag if this sync still belongs to the current account.
        if (sourceKey == storedAccountKey(session)) {
            isSyncing.value = false
        }
    }
}

// Removes or refreshes a saved folder, then reloads the library and reports the outcome.
internal suspend fun refreshLibrary(
    forgetSource: Boolean,
    source: LocalNetworkSource,
    networkRepository: NetworkSourceRepository,
    refreshLibraryAfterSourceSync: () -> Unit,
    refreshedNetworkSources: MutableState<List<LibraryVideo>>,
    librarySecondaryMessage: MutableState<String?>,
    refreshMessage: MutableState<String?>,
    sourceActionError: MutableState<String?>,
    sourceActionBusyKey: MutableState<String?>,
) {
    val sourceUrl = source.url
    try {
        if (forgetSource) {
            withContext(Dispatchers.IO) { networkRepository.deleteSource(source) }
        }
        val cachedSource = if (forgetSource || !source.url.startsWith("ray-network://")) {
            null
        } else {
            networkRepository.refreshSource(sourceUrl)
        }
        val cachedVideos = withContext(Dispatchers.IO) { networkRepository.loadRecent() }
        refreshedNetworkSources.value = cachedVideos
        librarySecondaryMessage.value = null
        // For example, a kept ray-network source whose refresh reports isCloud true gets the
        // connection-checked text, while a content url falls through to the last text.
        refreshMessage.value = if (forgetSource) {
            "Folder removed from Ray. Your files were not deleted."
        } else if (cachedSource?.isCloud == true) {
            "Folder connection checked. Browse it from Saved folders."
        } else if (cachedSource != null) {
            "Folder refreshed. Your library is up to date."
        } else "Refreshing your library…"
        refreshLibraryAfterSourceSync()
    } catch (error: CancellationException) {
        // Rethrown so cancellation stops the coroutine instead of showing as a source error.
        throw error
    } catch (error: Exception) {
        sourceActionError.value = error.formatUserError()
        // The url prefix alone picks the native or android_provider label.
        logSourceActionFailure(
            if (forgetSource) "remove" else "refresh",
            if (sourceUrl.startsWith("ray-network://")) "native" else "android_provider",
            null,
            error,
            null,
        )
    } finally {
        // Runs after success, failure or cancellation alike.
        clearSourceActionBusy(sourceActionBusyKey)
    }
}
