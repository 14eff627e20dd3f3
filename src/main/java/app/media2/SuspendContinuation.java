package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ResolutionBuilder.resolve. ResolutionBuilder is StudioTargetResolver, the
// type StudioQueueRunner's repository has; the request is the row (StudioTvJob) and the scope the
// plan (StudioTvPlan) that the runner hands resolve (a reading by the runner's call).
public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public StudioTargetResolver owner;
    public StudioTvJob request;
    public String name;
    public StudioTvPlan scope;
    public String path;
    public final StudioTargetResolver delegate;
    public SuspendContinuation(StudioTargetResolver delegate, ContinuationImpl continuation) {
        super(continuation);
        this.delegate = delegate;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this as a resumed call, so resolve reuses this object.
        this.label |= Integer.MIN_VALUE;
        // On resumption resolve takes its state from these fields, not from the null arguments
        // (five: resolve now also takes the progress callback).
        return this.delegate.resolve(null, null, null, null, null, this);
    }
}
