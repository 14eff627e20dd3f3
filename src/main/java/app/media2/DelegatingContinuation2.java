/*
 * Holds suspended progress for StudioQueue.startItem, with owner fixed at construction: on resume
 * it stores the result and re-enters that method with itself, so the saved label and fields drive
 * where work continues.
 */
package app.media2;

public final class DelegatingContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public StudioQueue delegate;
    public final StudioQueue owner;
    public String name;
    public Object result;
    public int label;

    public DelegatingContinuation2(StudioQueue studioQueue, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        Object startItem = this.owner.startItem(null, this);
        return startItem;
    }
}
