/*
 * Resumes AudioDecoder.decode after a suspension: invokeSuspend stores the resumed value in
 * result, sets the sign bit of label and calls decode again, passing this object as its
 * continuation.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DecodeContinuation extends ContinuationImpl {
    public AudioDecoder decoder;
    public int label;
    public Object result;

    public DecodeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AudioDecoder.decode(null, null, null, null, null, null, false, null, null, this);
    }
}
