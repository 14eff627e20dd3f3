/*
 * Holds the state of the suspending SessionTokenProvider.fetchSessionToken for the owner it was
 * created for. invokeSuspend stores the resumed value in value rather than in result and sets the
 * sign bit of suspendFlags to mark a resumption. It then calls fetchSessionToken on the same owner
 * with null arguments.
 */
package app.media2;

public final class QueryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final SessionTokenProvider owner;

    public Object result;

    public String second;

    public int suspendFlags;

    public String first;

    public Object value;

    public kotlinx.coroutines.sync.Semaphore handler;

    public QueryContinuation(SessionTokenProvider owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.fetchSessionToken(null, null, null, this);
    }
}
