/*
 * Continuation that resumes AudioDecoder.fetchSubtitleCues: it keeps the resumed value in result
 * and sets the sign bit of label before calling back in with itself and null arguments.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation3 extends ContinuationImpl {

    public Object result;

    public int label;

    public FetchContinuation3(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AudioDecoder.fetchSubtitleCues(null, null, null, null, null, this);
    }
}
