/*
 * A continuation for SyncUtils.retryOnTransientError: when resumed, it stores the result, sets
 * label's sign bit and calls that function again with false, null and itself.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SuspendStateMachine extends ContinuationImpl {

    public boolean flag;
    public Object result;
    public int label;

    public SuspendStateMachine(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SyncUtils.retryOnTransientError(false, null, this);
    }
}
