/*
 * Resume state for StudioQueue.clearCompleted. It keeps the queue it was created for; on resume it
 * stores the result, sets label's sign bit and calls clearCompleted on that queue, passing itself
 * as the continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;

public final class SuspendContinuation2 extends ContinuationImpl {
    public StudioQueue savedQueue;
    public MutexImpl savedValue;
    public Object result;
    public int label;
    public final StudioQueue queue;

    public SuspendContinuation2(StudioQueue studioQueue, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.queue = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.queue.clearCompleted(this);
    }
}
