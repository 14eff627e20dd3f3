/*
 * Continuation for AudioDecoder.awaitWithTimeout. On resume it stores the result, sets the top bit
 * of resultFlags, and calls that method on the owner again with null and itself.
 */
package app.media2;

public final class OwnerSuspendContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int resultFlags;
    public final AudioDecoder owner;

    public OwnerSuspendContinuation2(AudioDecoder owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.resultFlags |= Integer.MIN_VALUE;
        return this.owner.awaitWithTimeout(null, this);
    }
}
