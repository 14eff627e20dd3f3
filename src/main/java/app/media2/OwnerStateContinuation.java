/*
 * Continuation for AudioDecoder.requestSubtitleLink. Resuming records the result, sets the sign
 * bit of stateBits and calls that static method again with null arguments and this object.
 */
package app.media2;


public final class OwnerStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public AudioDecoder owner;
    public Object result;
    public int stateBits;

    public OwnerStateContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.stateBits |= Integer.MIN_VALUE;
        return AudioDecoder.requestSubtitleLink(null, null, null, null, null, null, null, this);
    }
}
