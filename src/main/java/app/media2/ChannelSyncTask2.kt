package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

// The next page of the account's channels for the load-more cursor, and the synced channel
// settings of its channels. The query's filter states are those ParentalPinLambda kind 0 builds a
// RayChannelQuery from (the search text, the groups, countries and languages picked, the section)
// and [cursor] the page's cursor (types and names mended: the states were read as other types).
internal suspend fun channelSyncTask2(
    input: Any?,
    query: RayChannelQuery,
    cursor: String,
    fetchChannels: suspend (RayChannelQuery) -> ChannelPage,
    activeRequest: MutableState<Any?>,
    sourceIds: List<String>,
    search: MutableState<String>,
    genres: MutableState<Set<String>>,
    countries: MutableState<Set<String>>,
    languages: MutableState<Set<String>>,
    section: MutableState<GuideSection>,
    rayApiPublicClient: RayApiClient,
    controlStore: ChannelControlStore,
    channelItems: MutableState<List<RayChannel>>,
    channelControls: MutableState<ChannelManagementState?>,
    loaded: MutableState<Boolean>,
    nextCursor: MutableState<String?>,
    counter: MutableState<Int>,
    reason: MutableState<String?>,
    loading: MutableState<Boolean>,
    job: MutableState<Job?>,
) {
    try {
        val page = withTimeout(60_000L) {
            fetchChannels(query)
        }

        // Drop the result if a newer request or a changed query took over meanwhile
        if (input !== activeRequest.value) return
        if (query != AuthHelpers.buildChannelQuery(sourceIds, search, genres, countries, languages, section, cursor)) return

        val controls = withTimeout(60_000L) {
            loadChannelControls(page, rayApiPublicClient, controlStore)
        }

        // Checked again because loading the controls suspended and the request or filters may have
        // changed.
        if (input === activeRequest.value &&
            query == AuthHelpers.buildChannelQuery(sourceIds, search, genres, countries, languages, section, cursor)
        ) {
            val merged = mergeChannelItems(channelItems.value, page.channels)
            // A cancelled coroutine must not publish results, even after the final check passes.
            coroutineContext.ensureActive()
            if (input === activeRequest.value &&
                query == AuthHelpers.buildChannelQuery(sourceIds, search, genres, countries, languages, section, cursor)
            ) {
                channelControls.value = controls
                loaded.value = true
                channelItems.value = merged
                nextCursor.value = page.nextCursor
                // The count never shrinks: counter 50, totalCount 40, 45 items stays 50.
                counter.value = maxOf(counter.value, maxOf(page.totalCount, channelItems.value.size))
            }
        }
    } catch (e: TimeoutCancellationException) {
        if (input === activeRequest.value) {
            reason.value = "Channel safety settings couldn’t be verified. Check your connection and try again."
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
            job.value = null
        }
    }
}
