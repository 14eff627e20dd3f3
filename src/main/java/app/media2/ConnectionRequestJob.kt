/*
 * Runs an HTTP request body over a connection while that connection is registered with an
 * HttpCallTracker and a tracking coroutine runs beside it. Once the body returns or throws, it
 * cancels that coroutine and unregisters the connection. The same code holds a focus request that
 * waits one frame and clears its pending flag only when focus is granted. It also holds an entry
 * reload that loads on the IO dispatcher and then drops selected keys that are no longer present.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

private suspend fun <T> CoroutineScope.captureConnection(
    handle: HttpCallTracker,
    alreadyTracked: Boolean,
    connection: HttpURLConnection,
    block: suspend (HttpURLConnection) -> T,
): T {
    // When the caller has already registered the connection, registration is skipped, but the
    // finally block below still unregisters it in both cases.
    if (!alreadyTracked) {
        handle.trackExistingConnection(connection)
    }
    // UNDISPATCHED runs the tracking block on the current thread up to its first suspension, so
    // tracking has started before the body runs.
    val tracking = launch(
        context = Dispatchers.IO,
        start = CoroutineStart.UNDISPATCHED,
        block = trackConnection(handle, null, 2),
    )
    // The finally block cancels tracking and unregisters the connection when the body succeeds,
    // throws or is cancelled.
    return try {
        block(connection)
    } finally {
        tracking.cancel(null)
        handle.untrackConnection(connection)
    }
}

private suspend fun requestPendingFocus(
    focusTarget: androidx.compose.ui.focus.FocusRequester,
    pending: MutableState<Boolean>,
    blocked: MutableState<Boolean>,
    enabled: Boolean,
) {
    // Returns at once, with no frame wait, when nothing is pending, focus is blocked or the field
    // is disabled.
    if (!pending.value || blocked.value || !enabled) {
        return
    }
    // Wait for the next frame before asking for focus.
    withFrameNanos { }
    // An exception from requestFocus counts as false, so pending stays true and a later call can
    // try again.
    val focused = runCatching { focusTarget.requestFocus() }.getOrDefault(false)
    if (focused) {
        pending.value = false
    }
}

private suspend fun reloadEntries(
    context: Context,
    refresh: Boolean,
    entries: MutableState<List<SelectableEntry>>,
    selection: MutableState<Set<String>>,
) {
    // Loading runs on Dispatchers.IO, and the state writes below run back on the caller's context.
    val loaded = withContext(Dispatchers.IO, LoadEntriesTask(context, refresh, null, 6))
    entries.value = loaded
    // Keep only the selected keys that still exist.
    selection.value = selection.value.intersect(entries.value.mapTo(LinkedHashSet()) { it.key })
}

/**
 * uploadAudio's request (BillingCoroutine): [body] over [connection] through captureConnection,
 * which tracks the connection unless the job's connector has it tracked already ([pooled]).
 */
@Suppress("UNUSED_PARAMETER")
fun ConnectionRequestJob(
    pooled: Boolean, tracker: HttpCallTracker, connection: HttpURLConnection,
    body: suspend (HttpURLConnection) -> HttpResponse, completion: Any?,
): suspend CoroutineScope.() -> HttpResponse = {
    captureConnection(tracker, pooled, connection, body)
}
