/*
 * Continuation that keeps the saved state of UploadNotifications.runTransfer. On resume it records
 * the result, sets the sign bit of signature and calls runTransfer again on the same notifications
 * object, with placeholder arguments and this as its continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableStateB extends ContinuationImpl {
    public Object payload;
    public Object context;
    public TransferJournal stateA;
    public UploadTransferRecord fieldB;
    public Object fieldC;
    public boolean flag;
    public Object fieldD;
    public Object result;
    public int signature;
    public final UploadNotifications notifications;

    public ResumableStateB(final UploadNotifications notifications, final ContinuationImpl completion) {
        super(completion);
        this.notifications = notifications;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.signature |= Integer.MIN_VALUE;
        return this.notifications.runTransfer(null, false, null, null, this);
    }
}
