package app.media2;

import li.Continuation;
import ni.ContinuationImpl;
import vi.Function0;

public final class LayoutContinuation extends ContinuationImpl {
    public int label;
    public vi.c_2 onDone;
    public Function0 onMeasure;
    public Function0 onPlace;
    public vi.c_2 onStart;
    public Object result;

    public LayoutContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result is stored and the sign bit set on label, then verifyChannelSafely is
        // re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return MediaUtils.verifyChannelSafely(null, null, null, null, null, 0L, this);
    }
}
