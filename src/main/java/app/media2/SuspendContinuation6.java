/*
 * Resumes AudioDecoder.uploadSubtitle. invokeSuspend stores the resumed value in result, sets the
 * sign bit of label, and calls uploadSubtitle again with this object as its continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation6 extends ContinuationImpl {
    public Object result;
    public int label;
    public Downloads$State L$0;
    public final AudioDecoder this$0;

    public SuspendContinuation6(AudioDecoder audioDecoder, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = audioDecoder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE is the sign bit, so label 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.uploadSubtitle(null, null, null, null, null, this);
    }
}
