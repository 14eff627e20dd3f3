package app.media2

import androidx.compose.runtime.MutableState
import app.media.AppTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Moved unchanged out of NearbyConnectContinuation.kt, into which R8 had merged it: the channel
// browse preparation, which waits for AppTask, RequestInfo and the channel models of its part.

suspend fun loadChannelBrowse(
    request: RayChannelBrowseRequest,
    channels: List<RayChannel>,
    visibleChannels: List<RayChannel>,
    state: MutableState<List<RayChannel>>,
    channelState: MutableState<List<RayChannel>>,
) {
    // Taken before both background steps, so the collected stats include the time spent
    // building the tasks.
    val requestedAtNanos = System.nanoTime()
    // AppTask kind 6: the request's section, search, groups and filters over the channels (the
    // recents, [channels], for the Recents section).
    @Suppress("UNCHECKED_CAST")
    val entries = withContext(
        Dispatchers.Default,
        AppTask(request, channels, visibleChannels, null, 6) as suspend kotlinx.coroutines.CoroutineScope.() -> List<RayChannel>,
    )
    @Suppress("UNCHECKED_CAST")
    val stats = withContext(
        Dispatchers.Default,
        ChannelStatsCollector(visibleChannels, entries, request, requestedAtNanos, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Map<String, Any?>,
    )
    // Both states are published only after the off-thread work finishes, so observers never
    // see half-built lists.
    state.value = entries
    channelState.value = visibleChannels
    DiagnosticsLog.d(
                  "Channel browse prepared",
        stats,
                                 )
}
