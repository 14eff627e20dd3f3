package app.media2;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public final class RecorderErrorListener2 implements MediaRecorder.OnErrorListener {
    public final MediaRecorder recorder;
    public final r2.b1_2 recorderState;
    public final r2.b1_2 fileState;
    public final r2.b1_2 recordingState;
    public final r2.b1_2 errorMessageState;
    public final gj.y_2 scope;
    public final DownloadTask coroutineContext;
    public final r2.b1_2 permissionState;
    public final r2.b1_2 durationState;
    public final Context context;
    public final r2.b1_2 amplitudeState;
    public final r2.b1_2 elapsedState;

    public RecorderErrorListener2(MediaRecorder recorder, r2.b1_2 recorderState, r2.b1_2 fileState, r2.b1_2 recordingState, r2.b1_2 errorMessageState, gj.y_2 scope, DownloadTask coroutineContext, r2.b1_2 permissionState, r2.b1_2 durationState, Context context, r2.b1_2 amplitudeState, r2.b1_2 elapsedState) {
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
        r2.b1_2 recorderState = this.recorderState;
        MediaRecorder current = (MediaRecorder)recorderState.getValue();
        MediaRecorder recorder = this.recorder;
        if (current == recorder) {
            r2.b1_2 fileState = this.fileState;
            // The file is read before fileState is cleared, so the interrupted recording can still
            // be handed on for saving.
            File file = (File)fileState.getValue();
            recorderState.setValue(null);
            r2.b1_2 recordingState = this.recordingState;
            Boolean off = Boolean.FALSE;
            recordingState.setValue(off);
            fileState.setValue(null);
            String message;
            // The message shown depends on whether the partial file was kept. Both actions wrap
            // the same recorder, with kinds 2 and 3.
            if (ChannelPanel.saveInterruptedRecording(file, new RecorderStopAction2(recorder, 2), new RecorderStopAction2(recorder, 3))) {
                message = "The microphone recording stopped unexpectedly. The recorded media was saved.";
            } else {
                message = "The microphone recording was interrupted. Check the microphone and available storage before trying again.";
            }

            r2.b1_2 errorState = this.errorMessageState;
            errorState.setValue(message);
            // Runs only after the recorder, recording flag and file states are reset and the
            // message is set.
            RecordingScreenKt.startRecordingTimer(this.scope, this.coroutineContext, this.permissionState, this.durationState, this.context, fileState, this.amplitudeState, this.elapsedState, errorState, false);
        }
    }
}
