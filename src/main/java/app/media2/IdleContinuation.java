/*
 * Resumption state for StudioQueue.clearError. invokeSuspend stores the resumed value in result,
 * sets the sign bit of label, and re-enters clearError on the owning queue with itself as the
 * continuation. The flow and store fields are left for clearError to fill.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;

public final class IdleContinuation extends ContinuationImpl {
    public MutexImpl flow;
    public Object result;
    public StudioQueue store;
    public final StudioQueue owner;
    public int label;

    public IdleContinuation(StudioQueue queueStore, ContinuationImpl continuation) {
        super(continuation);
        this.owner = queueStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.clearError(this);
    }
}
