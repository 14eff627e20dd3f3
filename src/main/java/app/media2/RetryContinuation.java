/*
 * Keeps the suspended state of RetryTimer.poll for the timer it was built with. invokeSuspend
 * stores the resumed value, sets the sign bit of state and calls poll(false, this) on that same
 * timer.
 */
package app.media2;

import kotlin.Pair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation
        extends ContinuationImpl {

    public boolean flag;

    public final RetryTimer source;

    public RetryTimer provider;

    public Pair outcome;

    public Object result;

    public int state;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.state |= -2147483648;
        return this.source.poll(false, this);
    }

    public RetryContinuation(RetryTimer timer, ContinuationImpl continuation) {
        super(continuation);
        this.source = timer;
    }
}
