/*
 * Continuation for RayAuthManager.connectAccount, with fields for a RayActivationSession, a
 * RetryTimer, the result and label. invokeSuspend records the result, sets the top bit of label
 * and re-enters connectAccount on the captured manager with two null arguments.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TrackingContinuation extends ContinuationImpl {
    public RayActivationSession vm;
    public RetryTimer handle;
    public Object result;
    public int label;
    public final RayAuthManager manager;

    public TrackingContinuation(RayAuthManager rayAuthManager, Continuation continuation) {
        super(continuation);
        this.manager = rayAuthManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.connectAccount(null, null, this);
    }
}
