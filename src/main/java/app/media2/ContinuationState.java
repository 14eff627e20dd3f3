/*
 * Keeps the locals and resume point of PagedChannelLoader.load across suspension, and re-enters
 * load when the coroutine resumes.
 */
package app.media2;

// Continuation state for PagedChannelLoader.load.
public final class ContinuationState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public PagedChannelLoader owner;
    public String key;
    public int step;
    public Object result;
    public int label;
    public final PagedChannelLoader delegate;
    public ContinuationState(PagedChannelLoader delegate, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.delegate = delegate;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label marks this as a resumption; load's int argument is passed as 0
        // because the saved state sits in these fields.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.load(0, this);
    }
}
