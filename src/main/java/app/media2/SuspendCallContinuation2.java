package app.media2;

/**
 * Holds the state of retryWithBackoff across suspensions. The fields below carry its values
 * between resumes.
 */
public final class SuspendCallContinuation2 extends continuations.ContinuationImpl {

    public Object result;

    public int resumeState;

    public SuspendCallContinuation2(coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final java.lang.Object invokeSuspend(java.lang.Object paramObject) {
        this.result = paramObject;
        // Sets the top bit on every resume before re-entering retryWithBackoff with this object.
        this.resumeState |= Integer.MIN_VALUE;
        return IconRenderer.retryWithBackoff(null, null, null, null, null, this);
    }

    public indicators.ValueCallback fetchSource;
    public indicators.Function2 block;
    public indicators.ValueCallback onComplete;
    public indicators.Function2 action;
    public int count;
    public Object state;

}
