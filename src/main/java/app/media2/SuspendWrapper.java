/*
 * Continuation for RayAuthManager.checkPaused: on resume it keeps the result in lastResult, flags
 * stateBits, and passes itself back to checkPaused, returning what that call returns.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendWrapper extends ContinuationImpl {
    public final RayAuthManager owner;
    public Object lastResult;
    public int stateBits;
    public RetryTimer outcome;

    public SuspendWrapper(RayAuthManager owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.stateBits |= Integer.MIN_VALUE;

        return owner.checkPaused(this);
    }
}
