/*
 * Resumption record for RetryTimer.execute. On resume it saves the incoming value in result and
 * sets the top bit of labelBits, then calls execute again with null and itself and returns
 * whatever execute returns.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation3 extends ContinuationImpl {
    public final RetryTimer delegate;
    public int labelBits;
    public Object result;

    public DelegatingContinuation3(RetryTimer delegate, ContinuationImpl completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return delegate.execute(null, this);
    }
}
