package app.media2;

import app.resolution.ResolutionBuilder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ResolutionBuilder.resolve.
public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ResolutionBuilder owner;
    public ResolutionRequest request;
    public String name;
    public ResolutionScope scope;
    public String path;
    public final ResolutionBuilder delegate;
    public SuspendContinuation(ResolutionBuilder delegate, ContinuationImpl continuation) {
        super(continuation);
        this.delegate = delegate;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this as a resumed call, so resolve reuses this object.
        this.label |= Integer.MIN_VALUE;
        // On resumption resolve takes its state from these fields, not from the null arguments.
        return this.delegate.resolve(null, null, null, null, this);
    }
}
