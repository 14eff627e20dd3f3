/*
 * Resumption state for RayApiClient.runLockedSync. invokeSuspend saves the resumed value, sets the
 * sign bit of label, and re-enters the static runLockedSync with the owning client, a null
 * argument and itself. The repository, credentials and name fields are left for that method to
 * fill.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation3 extends ContinuationImpl {
    public RayApiClient repository;

    public RayActivationSession credentials;

    public String name;

    public Object result;
    public int label;

    public final RayApiClient owner;

    public SuspendContinuation3(RayApiClient subtitleRepository2, ContinuationImpl continuation) {
        super(continuation);
        this.owner = subtitleRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return RayApiClient.runLockedSync(this.owner, null, this);
    }
}
