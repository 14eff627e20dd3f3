/*
 * Resume state for ReceiverFlow.receive. It keeps the flow it was created for; on resume it stores
 * the result and calls receive again on that same flow, passing itself as the continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {
    public ReceiverFlow savedFlow;
    public Object result;
    public int label;
    public final ReceiverFlow flow;

    public DelegatingContinuation(ReceiverFlow receiverFlow, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.flow = receiverFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.flow.receive(this);
    }
}
