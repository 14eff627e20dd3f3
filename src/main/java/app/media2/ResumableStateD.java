/*
 * Continuation for RetryTimer.awaitNextAttempt that saves a pending Pair and a mutable owner slot.
 * On resume it calls awaitNextAttempt again on the final ownerRef set at construction.
 */
package app.media2;

import kotlin.Pair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableStateD extends ContinuationImpl {
    /**
     * Separate from ownerRef; invokeSuspend reads only ownerRef.
     */
    public RetryTimer owner;
    public Pair pending;
    public Object result;
    public int signature;
    public final RetryTimer ownerRef;

    public ResumableStateD(final RetryTimer $receiver, final ContinuationImpl $completion) {
        super($completion);
        this.ownerRef = $receiver;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.signature |= Integer.MIN_VALUE;
        return this.ownerRef.awaitNextAttempt(null, this);
    }
}
