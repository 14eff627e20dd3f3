package app.media2

import java.io.IOException

/**
 * HlsRecorder's finish task, queued by stop() behind the pending segment copies: it writes the
 * playlists, then hands the saved master playlist (or null) and a message to the recorder's
 * callback and releases the waiters. The same job stands as kind 26 of app.dispatch.DispatchTask,
 * which reads HlsRecorder under other names and is not built yet.
 */
internal class RecordingFinishTask(private val recorder: HlsRecorder) : Runnable {
    override fun run() {
        try {
            try {
                // A failed segment copy is reported the same way as a failure to finish.
                recorder.writeError?.let { throw it }
                recorder.outputFile = recorder.finishRecording()
            } catch (e: Exception) {
                recorder.closeError = IOException(FINISH_FAILED, e)
            }
        } finally {
            SourceRoots.setActive(recorder.folder, false)
            // The callback's failure must not keep the latch from counting down.
            runCatching {
                recorder.callbacks.invoke(recorder.outputFile, recorder.closeError?.message ?: recorder.notice)
            }
            recorder.finishedLatch.countDown()
        }
    }

    private companion object {
        const val FINISH_FAILED = "Ray could not finish saving this recording. Check the device storage and try again."
    }
}
