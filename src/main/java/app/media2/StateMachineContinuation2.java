/*
 * Continuation for RetryTimer.process, with fields for a timer, a handle, the resumed result and
 * label. invokeSuspend calls process on the captured RetryTimer again, passing itself.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation2 extends ContinuationImpl {
    public RetryTimer timer;
    public Handle handle;
    public Object result;
    public int label;
    public final RetryTimer stage;

    public StateMachineContinuation2(RetryTimer stage, ContinuationImpl completion) {
        super(completion);
        this.stage = stage;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets the top bit of label while keeping the lower bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.stage.process(null, null, null, this);
    }
}
