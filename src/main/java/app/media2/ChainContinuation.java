/*
 * Carries the suspended state of PipelineRunner.run between resumptions. invokeSuspend records the
 * resumed value, marks the call as a resumption and re-enters run with this object as its
 * continuation.
 */
package app.media2;

import pipeline.PipelineRunner;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChainContinuation extends ContinuationImpl {
    public Object result;

    public int suspendFlags;

    public final PipelineRunner parent;

    public PipelineRunner owner;

    public PendingWork state;

    public SourceMatchPredicate step;

    public ChainContinuation(PipelineRunner parent, ContinuationImpl completion) {
        super(completion);
        this.parent = parent;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit tells run that it is resuming rather than starting, which is why its other
        // arguments can be null.
        this.suspendFlags |= Integer.MIN_VALUE;
        Object action;
        action = this.parent.run(null, null, null, this);
        return action;
    }
}
