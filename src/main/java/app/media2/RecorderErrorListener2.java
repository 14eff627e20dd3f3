/*
 * Handles a MediaRecorder error by tearing down shared recording state and reporting the outcome.
 * It acts only when the failing recorder is still the one held in recorderState, so an error from
 * a recorder that has already been replaced changes nothing. It clears the recorder, the recording
 * flag and the file, then tries to save what was recorded. It posts one of two messages to
 * errorMessageState and finally calls startRecordingTimer with the shared states and false as its
 * last argument.
 */
package app.media2;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public final class RecorderErrorListener2 implements MediaRecorder.OnErrorListener {
    public final MediaRecorder recorder;
    public final androidx.compose.runtime.MutableState recorderState;
    public final androidx.compose.runtime.MutableState fileState;
    public final androidx.compose.runtime.MutableState recordingState;
    public final androidx.compose.runtime.MutableState errorMessageState;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final PlaybackSnapshot coroutineContext;
    public final androidx.compose.runtime.MutableState permissionState;
    public final androidx.compose.runtime.MutableState durationState;
    public final Context context;
    public final androidx.compose.runtime.MutableState amplitudeState;
    public final androidx.compose.runtime.MutableState elapsedState;

    public RecorderErrorListener2(MediaRecorder recorder, androidx.compose.runtime.MutableState recorderState, androidx.compose.runtime.MutableState fileState, androidx.compose.runtime.MutableState recordingState, androidx.compose.runtime.MutableState errorMessageState, kotlinx.coroutines.CoroutineScope scope, PlaybackSnapshot coroutineContext, androidx.compose.runtime.MutableState permissionState, androidx.compose.runtime.MutableState durationState, Context context, androidx.compose.runtime.MutableState amplitudeState, androidx.compose.runtime.MutableState elapsedState) {
        this.recorder = recorder;
        this.recorderState = recorderState;
        this.fileState = fileState;
        this.recordingState = recordingState;
        this.errorMessageState = errorMessageState;
        this.scope = scope;
        this.coroutineContext = coroutineContext;
        this.permissionState = permissionState;
        this.durationState = durationState;
        this.context = context;
        this.amplitudeState = amplitudeState;
        this.elapsedState = elapsedState;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        androidx.compose.runtime.MutableState recorderState = this.recorderState;
        MediaRecorder current = (MediaRecorder)recorderState.getValue();
        MediaRecorder recorder = this.recorder;
        // Compares by reference against the recorder this listener was created for.
        if (current == recorder) {
            androidx.compose.runtime.MutableState fileState = this.fileState;
            // The file is read before fileState is cleared, because afterwards the state would
            // yield null.
            File file = (File)fileState.getValue();
            recorderState.setValue(null);
            androidx.compose.runtime.MutableState recordingState = this.recordingState;
            Boolean off = Boolean.FALSE;
            recordingState.setValue(off);
            fileState.setValue(null);
            String message;
            // saveInterruptedRecording receives the file, which may be null, and two stop actions
            // on this recorder with kinds 2 and 3. A true result selects the saved message and
            // false selects the interrupted one.
            if (ChannelPanel.saveInterruptedRecording(file, new RecorderStopAction2(recorder, 2), new RecorderStopAction2(recorder, 3))) {
                message = "The microphone recording stopped unexpectedly. The recorded media was saved.";
            } else {
                message = "The microphone recording was interrupted. Check the microphone and available storage before trying again.";
            }

            androidx.compose.runtime.MutableState errorState = this.errorMessageState;
            errorState.setValue(message);
            // fileState is already null at this point. It is passed along with the error state
            // that now holds the message.
            RecordingScreenKt.startRecordingTimer(this.scope, this.coroutineContext, this.permissionState, this.durationState, this.context, fileState, this.amplitudeState, this.elapsedState, errorState, false);
        }
    }
}
