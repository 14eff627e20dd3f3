/*
 * Zero-argument callback that either stops or releases a captured MediaRecorder, as chosen by
 * action.
 */
package app.media2;

import android.media.MediaRecorder;

public final class RecorderStopAction2 implements kotlin.jvm.functions.Function0 {
    public final int action;
    public final MediaRecorder recorder;

    public RecorderStopAction2(MediaRecorder mediaRecorder, int action) {
        this.action = action;
        this.recorder = mediaRecorder;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                MediaRecorder mediaRecorder = this.recorder;
                // Case 0 rejects a null recorder with IllegalArgumentException before stop; case 1
                // simply skips release when it is null.
                if (mediaRecorder == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                mediaRecorder.stop();
                return kotlin.Unit.INSTANCE;
            case 1:
                MediaRecorder mediaRecorder2 = this.recorder;
                if (mediaRecorder2 != null) {
                    mediaRecorder2.release();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                // Cases 2 and above call stop or release with no null check, so here the recorder
                // must be non-null or a NullPointerException is thrown.
                this.recorder.stop();
                return kotlin.Unit.INSTANCE;
            default:
                this.recorder.release();
                return kotlin.Unit.INSTANCE;
        }
    }
}
