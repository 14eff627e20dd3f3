package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation3 extends ContinuationImpl {
    public SubtitleRepository2 repository;

    public AccountCredentials credentials;

    public String name;

    public Object result;
    public int label;

    public final SubtitleRepository2 owner;

    public SuspendContinuation3(SubtitleRepository2 subtitleRepository2, ContinuationImpl continuation) {
        super(continuation);
        this.owner = subtitleRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so runLockedSync continues from the saved repository,
        // credentials and name.
        this.label |= Integer.MIN_VALUE;
        return SubtitleRepository2.runLockedSync(this.owner, null, this);
    }
}
