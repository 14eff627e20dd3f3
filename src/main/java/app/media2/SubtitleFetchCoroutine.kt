package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.queue.PageQueue
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * Requests [page] up to three times. A 401 answer triggers a re-authentication
 * before the next attempt; attempts are spaced by a growing delay.
 */
suspend fun fetchWithRetry(
    lock: Any,
    token: Ref.ObjectRef<StalkerSession>,
    worker: StalkerWorker,
    client: PageQueue,
    provider: StalkerProtocol,
    device: StalkerDevice,
    tag: String,
    identifier: String,
    page: Int,
): JSONObject {
    var lastError: Exception? = null
    var result: JSONObject? = null
    for (attempt in 0 until 3) {
        currentCoroutineContext().ensureActive()
        // Re-read under the lock on every attempt so a session renewed by the 401 refresh is
        // picked up.
        val session = synchronized(lock) { token.element }
        try {
            result = client.execute(RunSession(worker, session, provider, page, device, null, 1)) as JSONObject
            break
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            lastError = e
        }
        if ((lastError as? HttpStatusException)?.statusCode == 401) {
            client.execute(RefreshAuth(lock, token, session, worker, tag, identifier, device, null))
        }
        if (attempt < 2) {
            // Waits 500 ms after the first failure and 1000 ms after the second; no wait follows
            // the last attempt.
            delay((attempt + 1) * 500L)
        }
    }
    // Result is null only when every attempt failed, so lastError is set here.
    return result ?: throw requireNotNull(lastError)
}

/**
 * Scrolls to the entry [subs] and focuses it. When the entry is not loaded yet,
 * more entries are requested instead.
 */
suspend fun advanceToNext(
    subs: String?,
    uiState: ChannelListState,
    mediaList: List<String>,
    idList: List<*>,
    onExtras: (() -> Unit)?,
    queue: LazyListState,
    screenState: MutableState<Boolean>,
    focusRequester: FocusRequester,
) {
    if (!screenState.value || subs == null || !uiState.query.isBlank() || uiState.isLoading) return
    val next = mediaList.indexOf(subs)
    if (next < 0) {
        // Keeps paging while a cursor exists and fewer than 2000 entries are loaded; otherwise it
        // gives up and clears the flag.
        if (uiState.paging.nextCursor != null && mediaList.size < 2000) {
            uiState.loadMore()
            return
        }
        screenState.value = false
        return
    }
    // Leading rows before the first entry: the extras block (with its header) and one more row.
    val headerCount = (if (idList.isNotEmpty() && onExtras != null) idList.size + 1 else 0) + 1
    // With 3 extras and a callback, headerCount is 3 + 1 + 1 = 5, so entry index 2 scrolls to row
    // 7.
    queue.scrollToItem(headerCount + next)
    // Gives the row up to three frames to compose; if focus never succeeds the flag stays set so a
    // later call retries.
    repeat(3) {
        withFrameNanos { }
        if (runCatching { focusRequester.requestFocus() }.isSuccess) {
            screenState.value = false
            return
        }
    }
}

/**
 * Scrolls back to the entry held in [screenState] once the list holds more than
 * the pending index, then focuses it.
 */
suspend fun advanceWithIndex(
    uiState: ChannelListState,
    list: List<String>,
    idList: List<*>,
    onExtras: (() -> Unit)?,
    queue: LazyListState,
    appState: MutableState<Int?>,
    screenState: MutableState<String?>,
    focusRequester: FocusRequester,
) {
    val currentList = appState.value ?: return
    if (uiState.isLoading || list.size <= currentList) return
    val streamType = screenState.value ?: return
    // An absent entry leaves the pending index set for a later call.
    val next = list.indexOf(streamType).takeIf { it >= 0 } ?: return
    val headerCount = (if (idList.isNotEmpty() && onExtras != null) idList.size + 1 else 0) + 1
    queue.scrollToItem(headerCount + next)
    repeat(3) {
        withFrameNanos { }
        if (runCatching { focusRequester.requestFocus() }.isSuccess) {
            appState.value = null
            return
        }
    }
}
