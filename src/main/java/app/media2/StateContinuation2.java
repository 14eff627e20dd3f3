package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumes SubtitleRepository.awaitBackoff on the captured owner.
 */
public final class StateContinuation2 extends ContinuationImpl {
    public final SubtitleRepository owner;
    public Object result;
    public int suspendFlags;

    public StateContinuation2(SubtitleRepository subtitleRepository, ContinuationImpl $completion) {
        super($completion);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.suspendFlags |= Integer.MIN_VALUE;
        // The arguments are zero and null on resume; the state comes from this continuation.
        return this.owner.awaitBackoff(0, null, this);
    }
}
