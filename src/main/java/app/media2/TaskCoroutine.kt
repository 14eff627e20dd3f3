package app.media2

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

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
                            // The player plays the window's local playlist (PlaybackLoader's switch).
                            controller.mutableState.value = controller.mutableState.value.copy(
                                stage = TimeshiftStatus.Ready,
                                playlistUri = update.playlistUri,
                                bufferedMs = update.bufferedMs,
                                message = if (update.ended) "The live stream ended." else "Pause and rewind are ready.",
                                recordingAvailable = !update.ended,
                            )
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
            else -> throw IllegalArgumentException("TaskCoroutine kind $kind")
        }
    }
}
