package app.media2;

import android.content.Context;

/**
 * Continuation state for {@link UploadNotifications#runTransfer}.
 * {@code result} is the value the call resumes with.
 */
public final class ResumableCallState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final UploadNotifications owner;

    public Context appContext;
    public TransferJournal repository;
    public Object result;
    public int labelBits;
    public boolean hasPending;
    public Object pendingValue;

    public ResumableCallState(UploadNotifications owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the label so the suspend call resumes this frame
        this.labelBits |= Integer.MIN_VALUE;
        // Only this state object varies between resumes. The other arguments are always null and
        // false.
        return owner.runTransfer(null, false, null, null, this);
    }
}
