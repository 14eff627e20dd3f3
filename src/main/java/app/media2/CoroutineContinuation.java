/*
 * Resume state for the suspending ChunkUploader.getPartUrl. On resume it stores the result, sets
 * label's sign bit and re-enters getPartUrl with null and zero arguments, passing itself as the
 * continuation.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Map;

public final class CoroutineContinuation extends ContinuationImpl {
    public Map savedMap;
    public int savedInt;
    public Object result;
    public int label;

    public CoroutineContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ChunkUploader.getPartUrl(null, null, null, 0L, 0L, 0, this);
    }
}
