/*
 * Continuation for DelayHelper.delayChunked that holds two long values and a callback taking two
 * longs between suspensions. On resume it stores the result, sets the sign bit of signature and
 * calls delayChunked again on its owner with 0, null and itself.
 */
package app.media2;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class ThrottledCoroutine extends ContinuationImpl {
    public long timeA;
    public long timeB;
    public Function2<? super Long, ? super Long, Unit> action;
    public Object result;
    public int signature;
    public final DelayHelper owner;

    public ThrottledCoroutine(final DelayHelper $receiver, final ContinuationImpl $completion) {
        super($completion);
        this.owner = $receiver;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.signature |= Integer.MIN_VALUE;
        return this.owner.delayChunked(0L, null, this);
    }
}
