package app.media2;

public final class TrackingContinuation extends ni.c_2 {
    public RayActivationSession vm;
    public RetryTimer handle;
    public Object result;
    public int label;
    public final RayAuthManager manager;

    public TrackingContinuation(RayAuthManager rayAuthManager, li.d_2 continuation) {
        super(continuation);
        this.manager = rayAuthManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks a resume, so connectAccount continues from label. vm and handle keep
        // their values across the suspension.
        this.label |= Integer.MIN_VALUE;
        return this.manager.connectAccount(null, null, this);
    }
}
