/*
 * Runs a live recording on a ChannelRecorder, either directly or wrapped in start and finish
 * bookkeeping. The wrapped mode marks the recorder started under its lock and installs a recovery
 * callback, then re-enters itself in mode 0 inside a coroutine scope. Afterwards it clears the
 * callback, releases resources and finishes a pending close, whether the run returned or threw.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// Mode 0 runs the recording itself; any other mode guards the recorder state around a mode-0 run.
internal suspend fun CoroutineScope.liveRecordingJob(
    mode: Int,
    recorder: ChannelRecorder,
    body: suspend CoroutineScope.() -> Unit,
    block: suspend CoroutineScope.() -> Unit,
) {
    when (mode) {
        0 -> {
            ChannelRecorder.runRecording(recorder, body, block)
        }

        else -> {
            synchronized(recorder.lock) {
                // check throws IllegalStateException, so a second start, or a start after close,
                // fails before any state changes.
                check(!recorder.closed && !recorder.started) {
                    "This live recorder has already been closed or started."
                }
                recorder.started = true
            }
            recorder.recoveryCallback = RecoveryTask(body, recorder, null)
            try {
                val recording: suspend CoroutineScope.() -> Unit = { liveRecordingJob(0, recorder, body, block) }
                coroutineScope(androidx.lifecycle.k_2(recording, recorder, null) as suspend CoroutineScope.() -> Any?)
            } catch (error: Throwable) {
                recorder.recoveryCallback = null
                recorder.releaseResources()
                // Since closed was false at start, true here means it was set during the run;
                // finishClose then completes it before the error is rethrown.
                val pendingClose = synchronized(recorder.lock) {
                    recorder.started = false
                    recorder.closed
                }
                if (pendingClose) {
                    recorder.finishClose()
                }
                throw error
            }
            recorder.recoveryCallback = null
            recorder.releaseResources()
            val pendingClose = synchronized(recorder.lock) {
                recorder.started = false
                recorder.closed
            }

            if (pendingClose) {
                recorder.finishClose()
            }
        }
    }
}
