package app.media2

import androidx.compose.runtime.MutableState
import app.media.AppTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Moved unchanged out of NearbyConnectContinuation.kt, into which R8 had merged it: the channel
// browse preparation, which waits for AppTask, RequestInfo and the channel models of its part.

suspend fun loadChannelBrowse(
    request: RequestInfo,
    channels: List<app.dispatch2.Episode>,
    visibleChannels: List<app.dispatch2.SubscriptionModel>,
    state: MutableState<List<AppTask>>,
    channelState: MutableState<List<app.dispatch2.SubscriptionModel>>,
) {
    // Taken before both background steps, so the collected stats include the time spent
    // building the tasks.
    val requestedAtNanos = System.nanoTime()
    val entries = withContext(Dispatchers.Default) {
        channels.map { channel ->
            AppTask(request = request, channel = channel, category = visibleChannels)
        }
    }
    val stats = withContext(Dispatchers.Default) {
        ChannelStatsCollector(
                channels = visibleChannels,
                appTasks = entries,
                request = request,
                requestedAtNanos = requestedAtNanos,
        ).render()
    }
    // Both states are published only after the off-thread work finishes, so observers never
    // see half-built lists.
    state.value = entries
    channelState.value = visibleChannels
    DiagnosticsLog.d(
                  "Channel browse prepared",
        stats,
                                 )
}
