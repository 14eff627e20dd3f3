/*
 * Resumption state for IconRenderer.runWithRetry, with no owner object. invokeSuspend saves the
 * resumed value, sets the sign bit of label, and calls runWithRetry with two nulls and itself.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SuspendedCallContinuation extends ContinuationImpl {

    public ProviderGetter client;

    public Object result;
    public int label;

    public SuspendedCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return IconRenderer.runWithRetry(null, null, this);
    }
}
