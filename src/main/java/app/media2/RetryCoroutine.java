/*
 * Saved state for BillingUtils.retryWhile: two actions, a Boolean callback and two int steps are
 * kept between suspensions. Each resume stores the result, sets the sign bit of signature and
 * re-enters retryWhile with null and zero arguments plus this continuation.
 */
package app.media2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RetryCoroutine extends ContinuationImpl {
    public Function0<Boolean> actionA;
    public Function0<Unit> actionB;
    public Function1<Boolean, ?> callback;
    public int stepA;
    public int stepB;
    public Object result;
    public int signature;

    public RetryCoroutine(final Continuation<Object> $completion) {
        super($completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.signature |= Integer.MIN_VALUE;
        return BillingUtils.retryWhile(null, null, null, 0, this);
    }
}
