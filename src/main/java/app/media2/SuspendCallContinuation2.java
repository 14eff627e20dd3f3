/*
 * Saves the suspended state of IconRenderer.retryWithBackoff. invokeSuspend records the resumed
 * value, sets the sign bit of resumeState, then re-enters that method with null arguments and this
 * continuation.
 */
package app.media2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation2 extends ContinuationImpl {

    public Object result;

    public int resumeState;

    public SuspendCallContinuation2(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final java.lang.Object invokeSuspend(java.lang.Object paramObject) {
        this.result = paramObject;
        this.resumeState |= Integer.MIN_VALUE;
        return IconRenderer.retryWithBackoff(null, null, null, null, null, this);
    }

    public Function1 fetchSource;
    public Function2 block;
    public Function1 onComplete;
    public Function2 action;
    public int count;
    public Object state;

}
