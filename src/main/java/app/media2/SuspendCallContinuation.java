package app.media2;

/**
 * Resume point for AppUtils.runIfAllowed. The three other arguments are null, so this object
 * carries the state.
 */
public final class SuspendCallContinuation extends ni.c_2 {
    public Object result;
    public ChannelMatchCheck state;
    public BillingCoroutine billing;
    public int label;

    public SuspendCallContinuation(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        Object runIfAllowed = AppUtils.runIfAllowed(null, null, null, this);
        return runIfAllowed;
    }
}
