/*
 * Runs one channel-list load as a suspend step. It raises the busy flag, waits, fetches a
 * ChannelsState with a 60-second limit, and then writes the channels, the next cursor and the
 * status into Compose state. After every wait, token is compared with activeToken, so a load that
 * a newer one has replaced writes nothing. A failure puts one fixed message into both content and
 * shownMessage. A result is passed on to MediaUtils.verifyChannelSafely together with the updaters
 * it receives.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Loads the channel list for [token]. Results and errors are applied only while
 * [activeToken] still holds the same token.
 */
suspend fun channelLoadLambda(
    token: Any?,
    value: MutableState<Boolean>,
    fetchGeneration: MutableState<String>,
    lambda: (Any?, Any?) -> Any?,
    args: List<Any?>,
    tag: MutableState<*>,
    source: MutableState<Any?>,
    path: MutableState<Any?>,
    index: MutableState<Any?>,
    activeToken: MutableState<Any?>,
    content: MutableState<Any?>,
    shownMessage: MutableState<Any?>,
    deviceName: MutableState<Any?>,
    downloadUrl: MutableState<String?>,
    repository: SubtitleRepository2,
    onError: ActionSpec,
    resource: MutableState<Any?>,
    selectedFlier: MutableState<Any?>,
): Unit {
    // Set before the delay, so the busy flag also covers the debounce wait.
    value.value = true
    // A non-blank query is debounced before loading.
    delay(if (fetchGeneration.value.isBlank()) 0L else 350L)
    val selected = try {
        IconRenderer.loadChannelsWithTimeout(60000L) {
            (AudioExtractRequest(lambda, args, fetchGeneration, tag, source, path, index, null, 0) as suspend () -> Any?)()
        } as ChannelsState
    } catch (e: CancellationException) {
        // Cancellation has to propagate. Without this clause, the Exception handler below would
        // turn a cancelled load into an error message.
        throw e
    } catch (e: Exception) {
        // If the coroutine was cancelled while the request failed, this throws, and the error
        // message is not shown.
        coroutineContext.ensureActive()
        // This compares references, not values, so only the call whose token object is still
        // current may write state.
        if (token !== activeToken.value) {
            return
        }
        content.value = "Channels couldn\u2019t be loaded. Try again."
        shownMessage.value = content.value
        value.value = false
        return
    }
    coroutineContext.ensureActive()
    if (token !== activeToken.value) {
        return
    }
    // The results are written only after the token check has passed, so a stale result never
    // replaces a newer list.
    deviceName.value = selected.channels
    downloadUrl.value = selected.nextCursor
    content.value = selected.status
    // value is not cleared on this path. It is passed to StateSetterAction together with the token
    // check, the fetched result and the two state updaters.
    MediaUtils.verifyChannelSafely(
        IdentityCheckPredicate(0, token, activeToken),
        StreamLoadJob(repository, onError, selected),
        ScreenStateUpdater(6, resource, selectedFlier),
        ScreenStateUpdater(7, shownMessage, content),
        StateSetterAction(value, 15),
        60000L,
    )
    return
}
