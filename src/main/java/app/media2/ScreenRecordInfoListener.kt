/*
 * Listens for recorder info events. On the maximum-file-size event from the service's current
 * recorder, it stops recording, tells the user through the shared error state whether the capture
 * was kept, and stops the service.
 */
package app.media2

import android.media.MediaRecorder
import io.garronor.ray.RayScreenRecordService

/**
     * Stops the recording service once the recorder reaches its maximum file size,
     * unless the service has since switched to another recorder.
     */
    internal class ScreenRecordInfoListener(
        private val service: RayScreenRecordService,
        private val recorder: MediaRecorder
    ) : MediaRecorder.OnInfoListener {
        override fun onInfo(
            callbackRecorder: MediaRecorder,
            what: Int,
            extra: Int
        ) {
            if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) return
            // Compared by reference, so a listener still attached to an older recorder does
            // nothing.
            if (service.recorder !== recorder) return

            // The path is read before stopRecording runs, so the check below uses this recording's
            // file.
            val file = service.captureFile
            val filePath = file?.absolutePath
            service.stopRecording(
                updateSession = false
            )
            // The saved message appears only when the shared screen-capture path equals this
            // file's path. A null file or any other path gives the failure message.
            SharedStates.errorState.value =
                if (filePath != null && SharedStates.screenCaptureFilePath.value == filePath) {
                    "Recording stopped at the device storage limit. The recorded media was saved."
                } else {
                    "Recording stopped at the device storage limit but could not be saved. " +
                        "Free some space and try again."
                }
            service.stopSelf()
        }
    }
