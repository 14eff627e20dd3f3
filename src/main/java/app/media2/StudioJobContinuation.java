/*
 * Continuation for the suspending PlaybackPanels.saveSubtitleFile. It keeps a MutableState and the
 * resume value, and invokeSuspend re-enters that function with this object and otherwise null or
 * zero arguments.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StudioJobContinuation extends ContinuationImpl {
    public MutableState state;
    public Object key;
    public int variant;

    @Override
    public final Object invokeSuspend(Object result) {
        this.key = result;
        // ORs in only the sign bit, leaving the other bits that saveSubtitleFile stored in
        // variant.
        this.variant |= Integer.MIN_VALUE;
        return PlaybackPanels.saveSubtitleFile(null, null, null, null, null, null, 0, null, null, this);
    }

    public StudioJobContinuation(Continuation completion) {
        super(completion);
    }
}
