/*
 * Handles a MediaRecorder error for the screen-record service: if the failing recorder is still
 * the service's current one, it stops recording, publishes a user-facing error message and stops
 * the service. The error codes passed in are not inspected.
 */
package app.media2;

import android.media.MediaRecorder;

import io.garronor.ray.RayScreenRecordService;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final RayScreenRecordService service;
    public final MediaRecorder recorder;

    public RecorderErrorListener(RayScreenRecordService service, MediaRecorder recorder) {
        this.service = service;
        this.recorder = recorder;
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        // Only react if this recorder is still the one the service is using.
        if (this.service.recorder == this.recorder) {
            this.service.stopRecording(true);
            SharedStates.errorState.setValue("Screen recording stopped unexpectedly. Check the device storage and try again.");
            this.service.stopSelf();
        }
    }
}
