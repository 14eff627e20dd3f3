/*
 * Resume state for the suspending BrowseScreen.submitLogin. On resume it stores the result, sets
 * label's sign bit and re-enters submitLogin with null and false arguments plus itself.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationWithFlag extends ContinuationImpl {
    public Object result;
    public int label;

    public ContinuationWithFlag(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BrowseScreen.submitLogin(null, null, null, null, null, null, null, null, null, null, null, false, this);
    }
}
