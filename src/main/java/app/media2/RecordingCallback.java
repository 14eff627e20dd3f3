/*
 * A Consumer with two unrelated uses, selected by kind, whose three Object fields are cast to
 * different types in each. Kind 0 follows video recording events: it mirrors start and finalize
 * into a recording flag, then either sets an error text or calls the finish callback. Any other
 * kind tears down a SurfaceTexture input and its output Surface, then notifies the processor
 * through RecordingPartNamesKt.inputSurfaceReleased.
 */
package app.media2;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class RecordingCallback implements androidx.core.util.Consumer {
    public final int kind;
    public final Object owner;
    public final Object texture;
    public final Object surface;

    public RecordingCallback(int i, Object obj, Object obj2, Object obj3) {
        this.kind = i;
        this.owner = obj;
        this.texture = obj2;
        this.surface = obj3;
    }

    @Override
    public final void accept(Object it) {
        switch (this.kind) {
            case 0:
                {
                    kotlin.jvm.functions.Function0 onFinished = (kotlin.jvm.functions.Function0) this.owner;
                    androidx.compose.runtime.MutableState recording = (androidx.compose.runtime.MutableState) this.texture;
                    androidx.compose.runtime.MutableState errorMessage = (androidx.compose.runtime.MutableState) this.surface;
                    androidx.camera.video.VideoRecordEvent event = (androidx.camera.video.VideoRecordEvent) it;
                    // Events other than Start and Finalize fall through both tests and leave the
                    // states as they were.
                    if (event instanceof androidx.camera.video.VideoRecordEvent.Start) {
                        recording.setValue(Boolean.TRUE);
                    } else if (event instanceof androidx.camera.video.VideoRecordEvent.Finalize) {
                        recording.setValue(Boolean.FALSE);
                        int errorCode = ((androidx.camera.video.VideoRecordEvent.Finalize) event).getError();
                        // A nonzero Finalize error sets a message such as "Recording failed (8)."
                        // and skips onFinished, so the callback runs only when the error code is
                        // 0. recording has already been set to false either way.
                        if (errorCode != 0) {
                            errorMessage.setValue("Recording failed (" + errorCode + ").");
                        } else {
                            onFinished.invoke();
                        }
                    }
                    return;
                }
            default:
                {
                    androidx.camera.core.processing.DefaultSurfaceProcessor processor = (androidx.camera.core.processing.DefaultSurfaceProcessor) this.owner;
                    SurfaceTexture surfaceTexture = (SurfaceTexture) this.texture;
                    Surface outputSurface = (Surface) this.surface;
                    // The frame listener is removed before the texture is released, so no frame
                    // callback is delivered for it afterwards. The processor is told only after
                    // both releases.
                    surfaceTexture.setOnFrameAvailableListener(null);
                    surfaceTexture.release();
                    outputSurface.release();
                    RecordingPartNamesKt.inputSurfaceReleased(processor);
                    return;
                }
        }
    }
}
