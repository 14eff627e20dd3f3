/*
 * Starts, stops and restarts channel recording in coroutines, reporting outcomes as status text
 * and sometimes a toast. Start and restart share the recordingSession flag: start sets it before
 * its IO work and restart always clears it, so repeated starts are ignored until a stop or
 * restart. Recorder calls run on Dispatchers.IO or under NonCancellable, while state writes and
 * callbacks stay on the caller's context.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.media2.TimeshiftStatus as PlaybackStatus

private suspend fun startChannelRecording(
    recorder: TimeshiftRecorder,
    enabled: Boolean, onStatus: (String) -> Unit, onToast: () -> Unit,
    live: MutableState<TimeshiftState>, recordingSession: MutableState<Boolean>
) = coroutineScope {
        // Stop path: the flag is cleared before the isRecording check, so even a stop with nothing
        // recording lets a later start run and lets a direct fallback be reported again.
        if (!enabled) {
            recordingSession.value = false
            if (!live.value.isRecording) return@coroutineScope
            // A null result from this IO call selects the nothing-recorded message.
            val recording = withContext(Dispatchers.IO, PauseRewindController2(recorder, 1))
            onStatus(
                if (recording != null) {
                    "Recording saved in Ray\u2019s channel recordings."
                } else "No channel media was recorded."
            )
            return@coroutineScope
        }
        // Recording is unavailable or already running; a direct-fallback stream is reported once.
        if (!live.value.recordingAvailable || live.value.isRecording || recordingSession.value) {
            if (live.value.stage == PlaybackStatus.DirectFallback &&
                !recordingSession.value
            ) {
                // Setting the flag here limits the fallback notice to once, because the next call
                // sees it set and skips this block.
                recordingSession.value = true
                onStatus("This channel can play, but its stream format cannot be recorded safely.")
                onToast()
            }
            return@coroutineScope
        }
        // The flag is set before the suspension, so a second call arriving during the IO switch
        // returns early; it is not cleared when the start fails.
        recordingSession.value = true
        val started = withContext(Dispatchers.IO, PauseRewindController2(recorder, 0)) as Boolean
        if (!started) {
            onStatus("This channel could not start recording.")
            onToast()
        }
    }

private suspend fun restartChannelRecording(
    recorder: TimeshiftRecorder,
    enabled: Boolean, onStatus: (String) -> Unit, onToast: () -> Unit,
    live: MutableState<Boolean>, recordingSession: MutableState<Boolean>
) = coroutineScope {
        try {
            recorder.resetState()
            // NonCancellable lets the flush finish even if this scope is cancelled; ensureActive
            // then throws, which skips the status report and startTimeshift.
            withContext(NonCancellable) {
                StoreFlushSuspend(0, recorder)()
            }
            ensureActive()
            if (enabled) {
                onStatus("Recording stopped while restarting this channel. Completed media was saved.")
                onToast()
                live.value = false
            }
            recorder.startTimeshift()
        } finally {
            // Runs on success, failure and cancellation, so a stale flag never blocks a later
            // start.
            recordingSession.value = false
        }
    }

/** restartChannelRecording as the coroutine RetryTileAction launches (its continuation unused). */
class ChannelRecordingCoroutine(
    private val recorder: TimeshiftRecorder,
    private val enabled: Boolean, private val onStatus: (String) -> Unit, private val onToast: () -> Unit,
    private val live: MutableState<Boolean>, private val recordingSession: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The given scope is ignored because restartChannelRecording opens its own child scope.
     */
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) {
        restartChannelRecording(recorder, enabled, onStatus, onToast, live, recordingSession)
    }
}
