/*
 * Saves the suspended state of AudioDecoder.awaitMediaSourceDeadline. invokeSuspend records the
 * resumed value, sets the sign bit of resumeState, then re-enters that method with null arguments
 * and this continuation, returning whatever it returns.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HelperContinuation extends ContinuationImpl {

    public int resumeState;

    public Object result;

    public HelperContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final java.lang.Object invokeSuspend(java.lang.Object value) {
        this.result = value;
        this.resumeState |= Integer.MIN_VALUE;
        value = AudioDecoder.awaitMediaSourceDeadline(null, null, this);
        return value;
    }
}
