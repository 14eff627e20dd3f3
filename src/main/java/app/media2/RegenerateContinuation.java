/*
 * Saved state for a suspended StudioQueue.regenerate call. The name, queue and mutex survive
 * across suspension, and label holds the resume point.
 */
package app.media2;

// Continuation state for StudioQueue.regenerate
public final class RegenerateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final StudioQueue owner;

    public String name;
    public StudioQueue queue;
    public kotlinx.coroutines.sync.MutexImpl job;
    public Object result;
    public int label;

    public RegenerateContinuation(StudioQueue studioQueue, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);

        this.owner = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption. regenerate is re-entered with a null argument and reads
        // its state from this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.regenerate(null, this);
    }
}
