/*
 * Resumes MediaUtils.loadChannels: invokeSuspend stores the result, sets label's sign bit and
 * calls loadChannels again with two nulls and this continuation; saved is not touched here.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation5 extends ContinuationImpl {
    public Object result;
    public int label;

    public ResumeContinuation5(Continuation completion) {
        super(completion);
    }

    public Object saved;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return MediaUtils.loadChannels(null, null, this);
    }
}
