/*
 * Carries suspension state for StudioQueue.startAll. Resuming stores the result, sets label's top
 * bit and calls startAll on the same queue with this object, so execution continues from the
 * stored label.
 */
package app.media2;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public StudioQueue owner;
    public final StudioQueue target;

    public ResultContinuation(StudioQueue studioQueue, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.target = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.startAll(this);
    }
}
