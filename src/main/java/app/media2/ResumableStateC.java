/*
 * Continuation for AudioDecoder.requestTranslation. Resuming stores the result, sets the sign bit
 * of signature and calls requestTranslation again on the stored owner, with null arguments and
 * this continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableStateC extends ContinuationImpl {
    public Object result;
    public int signature;
    public final AudioDecoder owner;

    public ResumableStateC(final AudioDecoder $receiver, final ContinuationImpl $completion) {
        super($completion);
        this.owner = $receiver;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.signature |= Integer.MIN_VALUE;
        return this.owner.requestTranslation(null, null, null, null, null, this);
    }
}
