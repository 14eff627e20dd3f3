/*
 * Carries the suspended state of one AppUtils.withTimeoutRetry call: its label, the latest result,
 * and the actions, blocks and numbers it keeps across suspension. On resume it stores the result,
 * sets label's top bit and calls withTimeoutRetry again with null for every argument. That call
 * must therefore read its values from these fields.
 */
package app.media2;

import java.io.Serializable;

public final class PlaybackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public kotlin.jvm.functions.Function0 firstAction;
    public Serializable spilledSerializable;
    public kotlin.jvm.functions.Function2 firstBlock;
    public kotlin.jvm.functions.Function2 secondBlock;
    public kotlin.jvm.functions.Function1 callback;
    public long firstLong;
    public int spilledInt;
    public long secondLong;
    public Object spilledObject;
    public Object pendingObject;
    public kotlin.jvm.functions.Function0 secondAction;

    public PlaybackContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppUtils.withTimeoutRetry(null, null, null, null, null, null, null, this);
    }
}
