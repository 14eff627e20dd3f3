/*
 * Resumes AppUtils.loadChannelsWithTimeout: invokeSuspend stores the result, sets label's sign bit
 * and calls that static method again with zero, null and this continuation.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation3 extends ContinuationImpl {
    public Object result;
    public int label;


    public LoadContinuation3(Continuation completion) { super(completion); }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return AppUtils.loadChannelsWithTimeout(0L, null, this);
    }
}
