/*
 * Holds the saved state of a suspended MediaUtils.openVideoWithTimeout call; resuming stores the
 * result, sets the label's sign bit and re-enters that method with this frame.
 */
package app.media2;

public final class DelayedSuspendState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public int label;

    public DelayedSuspendState(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return MediaUtils.openVideoWithTimeout(0L, null, this);
    }
}
