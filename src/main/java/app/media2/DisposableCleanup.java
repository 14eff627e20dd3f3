/*
 * Runs one of two cleanups when a disposable effect ends, chosen by kind and applied to four
 * untyped references. A nonzero kind resets a PlaybackSnapshot, clears three states and hands any
 * leftover recorder or file to SyncUtils.discardInterruptedFile. Kind 0 unregisters a content
 * observer from the context's resolver and removes a pending handler callback.
 */
package app.media2;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

public final class DisposableCleanup implements DisposableEffectResult {
    /**
     * Zero selects observer teardown; any other value, not just 1, selects recorder teardown. In
     * either case the four references must have the types dispose casts them to.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    public DisposableCleanup(Object object, Object object2, Object object3, Object object4, int n) {
        this.kind = n;
        this.primary = object;
        this.secondary = object2;
        this.tertiary = object3;
        this.quaternary = object4;
    }

    @Override
    public final void dispose() {
        int n = this.kind;
        if (n != 0) {
            PlaybackSnapshot holder = (PlaybackSnapshot) this.primary;
            holder.handled = true;
            holder.source = null;
            holder.active = false;
            holder.timestamp += 1L;

            MutableState recorderState = (MutableState) this.secondary;
            MediaRecorder currentRecorder = (MediaRecorder) recorderState.getValue();

            MutableState fileState = (MutableState) this.tertiary;
            File currentFile = (File) fileState.getValue();

            MutableState activeState = (MutableState) this.quaternary;
            boolean wasActive = (Boolean) activeState.getValue();

            // The old recorder, file and active flag are read before these resets, so the actions
            // built below still get the values that were live.
            recorderState.setValue(null);
            fileState.setValue(null);
            activeState.setValue(Boolean.FALSE);

            // With neither a recorder nor a file left there is nothing to discard, so no actions
            // are built and the method returns.
            if (currentRecorder != null || currentFile != null) {
                RecorderStopAction stopAction = new RecorderStopAction(wasActive, currentRecorder);
                DeferredAction deferredAction = new DeferredAction(3, currentRecorder);

                SyncUtils.discardInterruptedFile(currentFile, stopAction, deferredAction);
            }
            return;
        }
        ((Context) this.primary).getContentResolver().unregisterContentObserver((DelayedChangeObserver) this.secondary);
        ((Handler) this.tertiary).removeCallbacks((Runnable) this.quaternary);
    }
}
