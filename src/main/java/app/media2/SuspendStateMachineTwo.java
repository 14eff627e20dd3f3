/*
 * A continuation tied to one AudioDecoder: when resumed, it records the result, sets label's sign
 * bit and calls retryWhileAllowed again on that same decoder, with itself as the continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;

public final class SuspendStateMachineTwo extends ContinuationImpl {
    /**
     * Fixed at construction, so the resumed call always goes to the decoder that created this
     * continuation.
     */
    public final AudioDecoder decoder;
    public Function0 continuationBlock;
    public SuspendLambda block;

    public Object result;
    public int label;

    public SuspendStateMachineTwo(AudioDecoder decoder, ContinuationImpl continuation) {
        super(continuation);
        this.decoder = decoder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return decoder.retryWhileAllowed(null, null, null, this);
    }
}
