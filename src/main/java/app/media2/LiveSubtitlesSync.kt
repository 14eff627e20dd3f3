/*
 * Copies one snapshot of live subtitle progress into shared UI states on each run() call. It first
 * checks that the account key kept in accountState still matches the client's current one, and on
 * a mismatch it resets the session and clears the track. Otherwise it turns the pipeline stage
 * into a status message. On a failure with no stored track, it records telemetry for external
 * sources and launches a GestureHandler in scope with the old session, a cue-less copy of the
 * state and the same shared states.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.gesture.GestureHandler
import app.media2.ExternalMediaUtils.externalTrackAttributes
import app.media2.PreparationState as SubtitleStage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LiveSubtitlesSync(
    private val liveState: SubtitleState?,
    private val accountSource: RayApiClient,
    private val host: MediaItem,
    private val scope: CoroutineScope,
    private val accountState: MutableState<String>,
    private val sessionState: MutableState<LiveSubtitlePipeline?>,
    private val trackState: MutableState<SubtitleState?>,
    private val messageState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val retryState: MutableState<Any?>
) {
    fun run() {
        // Without a live state, no state is changed.
        val live = liveState ?: return
        val stage = live.stage
        val currentAccountKey = currentAccountKey(accountSource)
        // An account change tears down the session and returns before any stage handling.
        if (accountState.value != currentAccountKey) {
            sessionState.value?.reset()
            sessionState.value = null
            trackState.value = null
            messageState.value = PlaybackFailure("Account changed. Start subtitles or Assistant again.")
            errorState.value = null
            return
        }
        // Failed shows the pipeline's message, Off and Ready clear it, and any other stage
        // shows progress, starting at 0.05 when none is known.
        messageState.value = when (stage) {
            SubtitleStage.Failed -> PlaybackFailure(live.message)
            SubtitleStage.Off, SubtitleStage.Ready -> null
            else -> Transcribing(
                progress = live.progress ?: 0.05f,
                message = "Processing live subtitles",
                finishImmediately = false,
                smoothContinuousProgress = false,
                promptForOtherDevices = false,
                detailUrl = null
            )
        }
        // Storing the cue-less copy in trackState means a later run with the same failure skips
        // this block, so one failure starts one retry.
        if (stage == SubtitleStage.Failed && trackState.value == null) {
            if (host.externalSource != null) {
                RayTelemetry.recordWarning(
                    message = "External live subtitles failed",
                    attributes = externalTrackAttributes(
                        host,
                        "live_failed"
                    )
                )
            }
            val session = sessionState.value
            if (session != null) {
                // Keeps the failed state without cues while the pipeline is retried.
                val retryState2 = live.copy(cues = emptyList())
                trackState.value = retryState2
                // Clearing sessionState leaves the old session only to the launched handler.
                sessionState.value = null
                errorState.value = null
                scope.launch(
                    block = GestureHandler(session, retryState2, accountSource, sessionState, trackState, accountState, retryState)
                )
            }
        }
    }
}
