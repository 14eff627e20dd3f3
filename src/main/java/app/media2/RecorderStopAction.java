package app.media2;

import android.media.MediaRecorder;

// Stops the recorder; fails when the flag is not set or no recorder is present.
public final class RecorderStopAction implements kotlin.jvm.functions.Function0 {

    public final boolean enabled;
    public final MediaRecorder recorder;

    public RecorderStopAction(boolean enabled, MediaRecorder recorder) {
        this.enabled = enabled;
        this.recorder = recorder;
    }

    @Override
    public final Object invoke() {
        // The flag is checked before the recorder, so a false flag throws IllegalStateException
        // even when the recorder is null.
        if (!enabled) {
            throw new IllegalStateException("Check failed.");
        }
        MediaRecorder recorder = this.recorder;
        if (recorder == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        recorder.stop();
        return kotlin.Unit.INSTANCE;
    }
}
