/*
 * Continuation for UploadStorage.awaitBackoff that keeps the captured owner and the latest resume
 * result.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumes UploadStorage.awaitBackoff (SubtitleRepository, its decompiled name) on the captured owner.
 */
public final class StateContinuation2 extends ContinuationImpl {
    public final UploadStorage owner;
    public Object result;
    public int suspendFlags;

    public StateContinuation2(UploadStorage subtitleRepository, ContinuationImpl $completion) {
        super($completion);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit marks this continuation as resumed, and awaitBackoff is re-entered
        // with 0, null and this continuation.
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.awaitBackoff(0, null, this);
    }
}
