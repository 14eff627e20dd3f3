/*
 * Continuation for AudioDecoder.invokeWithRetry. Resuming stores the result, sets the sign bit of
 * labelBits and calls invokeWithRetry on the owning decoder with null arguments and this object.
 * Nothing here sets the block, error, delay and counter fields; they are public slots that method
 * can read and write between resumptions.
 */
package app.media2;

public final class OwnerSuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.functions.Function0 block;
    public kotlin.jvm.functions.Function2 first;
    public kotlin.jvm.functions.Function2 second;
    public Throwable error;
    public long delayMillis;
    public int stateA;
    public int stateB;
    public int stateC;
    public Object result;
    public int labelBits;
    public final AudioDecoder owner;

    public OwnerSuspendContinuation(AudioDecoder audioDecoder, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = audioDecoder;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.invokeWithRetry(null, null, null, this);
    }
}
