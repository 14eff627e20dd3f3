/*
 * Continuation for ImportCounts.loadCounts. invokeSuspend stores the resumed result, sets the top
 * bit of label and calls loadCounts again with a null first argument and itself.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SuspendContinuation7 extends ContinuationImpl {
    public Object result;
    public int label;

    public SuspendContinuation7(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ImportCounts.loadCounts(null, this);
    }
}
