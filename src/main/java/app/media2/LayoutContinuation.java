/*
 * Resumes MediaUtils.verifyChannelSafely after a suspension: invokeSuspend records the resumed
 * value in result, sets the sign bit of label and calls that method again with nulls, 0L and this
 * object.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LayoutContinuation extends ContinuationImpl {
    public int label;
    public Function1 onDone;
    public Function0 onMeasure;
    public Function0 onPlace;
    public Function1 onStart;
    public Object result;

    public LayoutContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MediaUtils.verifyChannelSafely(null, null, null, null, null, 0L, this);
    }
}
