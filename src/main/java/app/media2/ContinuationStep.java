/*
 * Holds the suspended state of SyncUtils.runWithDeferredCleanup. invokeSuspend saves the resumed
 * value, sets the sign bit of suspendFlags to mark a resumption and calls back in with null
 * arguments, so the function reads its progress from this object instead.
 */
package app.media2;

public final class ContinuationStep extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;

    public int suspendFlags;

    public SubtitleTaskLambda store;

    public SelectionSet host;

    public ContinuationStep(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.suspendFlags |= Integer.MIN_VALUE;
        Object outcome = SyncUtils.runWithDeferredCleanup(
            null, null, this
        );
        return outcome;
    }
}
