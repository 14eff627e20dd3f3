/*
 * Continuation for RetryTimer.await. Resuming saves the result, sets the sign bit of labelBits and
 * calls await on the owning timer again with a null argument and this object.
 */
package app.media2;

public final class OwnerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RetryTimer source;
    public kotlin.Pair resultHolder;
    public Object value;
    public int labelBits;
    public final RetryTimer owner;

    public OwnerContinuation(RetryTimer retryTimer, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = retryTimer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        // ORing in Integer.MIN_VALUE sets only the top bit and keeps the low bits as they were.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.await(null, this);
    }
}
