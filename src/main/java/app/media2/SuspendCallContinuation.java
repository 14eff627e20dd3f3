/*
 * Saves the progress of AppUtils.runIfAllowed between suspensions, keeping a ChannelMatchCheck and
 * a suspend lambda; resuming records the result and calls runIfAllowed again with null arguments
 * and this object, which carries label and fields.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SuspendCallContinuation extends ContinuationImpl {
    public Object result;
    public ChannelMatchCheck state;
    public kotlin.coroutines.jvm.internal.SuspendLambda billing;
    public int label;

    public SuspendCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        Object runIfAllowed = AppUtils.runIfAllowed(null, null, null, this);
        return runIfAllowed;
    }
}
