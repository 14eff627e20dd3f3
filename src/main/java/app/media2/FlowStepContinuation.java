/*
 * Continuation object for loadInviteLink. Resuming it stores the result and re-enters that
 * function with itself as the last argument and null for the other seven.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowStepContinuation extends ContinuationImpl {
    public MutableState stateA;
    public MutableState stateB;
    public MutableState stateC;
    public MutableState stateD;
    public MutableState stateE;
    public MutableState stateF;
    public Object owner;
    public int label;
    public Object result;
    public Object holder;

    public FlowStepContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the top bit of label and keeps its lower bits as they were, before re-entering.
        this.label |= Integer.MIN_VALUE;
        return AppUtils.loadInviteLink(null, null, null, null,
                null, null, null, this);
    }
}
