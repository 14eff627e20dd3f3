package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

private suspend fun channelSyncTask2(
    input: Any?,
    query: RayChannelQuery,
    searchText: String,
    fetchChannels: suspend (RayChannelQuery) -> ChannelPage,
    activeRequest: MutableState<Any?>,
    groups: List<String>,
    channelsState: MutableState<ChannelsState?>,
    nightStatsState: MutableState<NightStatsState?>,
    categoryFilter: MutableState<String?>,
    showHidden: MutableState<Boolean>,
    sortMode: MutableState<String?>,
    rayApiPublicClient: RayApiClient,
    controlStore: ChannelControlStore,
    channelItems: MutableState<List<RayChannelItem>>,
    channelControls: MutableState<ChannelControls?>,
    loaded: MutableState<Boolean>,
    nextCursor: MutableState<String?>,
    counter: MutableState<Int>,
    reason: MutableState<String?>,
    loading: MutableState<Boolean>,
    lifecycleOwner: MutableState<AppRoute?>,
) {
    try {
        val page = withTimeout(60_000L) {
            fetchChannels(query)
        }

        // Drop the result if a newer request or a changed query took over meanwhile
        if (input !== activeRequest.value) return
        if (query != AuthHelpers.buildChannelQuery(groups, channelsState, nightStatsState, categoryFilter, showHidden, sortMode, searchText)) return

        val controls = withTimeout(60_000L) {
            loadChannelControls(page, rayApiPublicClient, controlStore)
        }

        // Checked again because loading the controls suspended and the request or filters may have
        // changed.
        if (input === activeRequest.value &&
            query == AuthHelpers.buildChannelQuery(groups, channelsState, nightStatsState, categoryFilter, showHidden, sortMode, searchText)
        ) {
            val merged = mergeChannelItems(channelItems.value, page.items)
            // A cancelled coroutine must not publish results, even after the final check passes.
            coroutineContext.ensureActive()
            if (input === activeRequest.value &&
                query == AuthHelpers.buildChannelQuery(groups, channelsState, nightStatsState, categoryFilter, showHidden, sortMode, searchText)
            ) {
                channelControls.value = controls
                loaded.value = true
                channelItems.value = merged
                nextCursor.value = page.nextCursor
                // The count never shrinks: counter 50, totalCount 40, 45 items stays 50.
                counter.value = maxOf(counter.value, maxOf(page.totalCount, channelItems.value.size))
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // A superseded request must not overwrite the current request's error text.
        if (input === activeRequest.value) {
            reason.value = when (e) {
                is SyncedChannelsLimitException -> "Too many synced channel settings to verify safely. Contact Ray support."
                else -> "Channel safety settings couldn’t be verified. Check your connection and try again."
            }
        }
    } finally {
        // Only the current request may end loading, or a stale one would clear a newer load's
        // state.
        if (input === activeRequest.value) {
            loading.value = false
            lifecycleOwner.value = null
        }
    }
}
