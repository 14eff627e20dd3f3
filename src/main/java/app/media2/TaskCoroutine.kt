package app.media2

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState

/**
 * The app's coroutine bodies that R8 merged into one class, chosen by kind. Kind 14 prepares a
 * channel's live session for PauseRewindController.startTimeshift: it waits for the previous
 * session's teardown, starts an HlsTimeshiftSession in the cache under the start's key and, while
 * that key is still the controller's, publishes Ready (recording available) as segments arrive;
 * a stream that can't be followed falls back to direct live playback.
 */
class TaskCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    private var fourth: Any? = null

    /** LaunchAction kinds 0 and 1: the client and three states. */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(first, second, third, completion, kind) {
        this.fourth = fourth
    }

    /** Kind 2, LaunchAction kind 2 (Add with phone): the client, the handoff, the error and the busy flag. */
    constructor(client: RayApiClient, handoff: MutableState<Any?>, error: MutableState<Any?>, busy: MutableState<Any?>, completion: Continuation<Any?>?) :
        this(client, handoff, error, completion, 2) {
        this.fourth = busy
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            14 -> {
                val controller = first as PauseRewindController
                val key = second as String
                (third as Job?)?.join()
                if (controller.cacheKey != key) return
                val session = HlsTimeshiftSession(
                    controller.channel.streamUrl,
                    File(File(controller.context.cacheDir, "ray-timeshift"), key),
                    controller.channel.streamHeaders,
                )
                controller.session = session
                var ready = false
                try {
                    session.run { update ->
                        if (controller.session === session) {
                            ready = true
                            // The player plays the window's local playlist (PlaybackLoader's switch):
                            // AppTask's kind 16 publishes the Ready state.
                            app.media.AppTask(controller, key, null, 16)
                                .invoke(update, kotlin.coroutines.Continuation<Any?>(kotlin.coroutines.EmptyCoroutineContext) {})
                        }
                    }
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (error: Exception) {
                    if (controller.session === session && !ready) {
                        controller.mutableState.value = TimeshiftState(
                            stage = TimeshiftStatus.DirectFallback,
                            message = "This channel plays live without pause and rewind.",
                        )
                    }
                }
            }
            2 -> {
                // The TV's offer (a fresh key pair) shows as its QR code while the TV waits for the
                // phone's answer; the source it sends is imported, and the offer goes.
                val client = first as RayApiClient
                @Suppress("UNCHECKED_CAST") val handoff = second as MutableState<Any?>
                @Suppress("UNCHECKED_CAST") val error = third as MutableState<Any?>
                @Suppress("UNCHECKED_CAST") val busy = fourth as MutableState<Any?>
                try {
                    val offer = withContext(Dispatchers.IO) { ChannelSyncCoroutine(client, 1).invoke(this) } as HandoffPayload
                    handoff.value = offer
                    busy.value = false
                    val result = client.receiveSourceHandoff(offer)
                    error.value = when {
                        result is ImportResult && !result.success -> result.message
                        result == null -> "The handoff ended without a source."
                        else -> null
                    }
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (failure: Exception) {
                    error.value = failure.message ?: "Ray could not start the handoff. Retry."
                } finally {
                    busy.value = false
                    handoff.value = null
                }
            }
            else -> throw IllegalArgumentException("TaskCoroutine kind $kind")
        }
    }
}
