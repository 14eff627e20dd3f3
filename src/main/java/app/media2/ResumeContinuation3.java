/*
 * Continuation for the suspending RetryTimer.resume. invokeSuspend records the resumed result,
 * sets the sign bit of label and calls resume on the captured timer with itself to continue.
 */
package app.media2;

public final class ResumeContinuation3 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RetryTimer stateMachine;
    public Object result;
    public int label;
    public final RetryTimer timer;

    public ResumeContinuation3(RetryTimer timer, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.timer = timer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.timer.resume(this);
    }
}
