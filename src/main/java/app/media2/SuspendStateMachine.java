package app.media2;

public final class SuspendStateMachine extends ni.c_2 {

    public boolean flag;
    public Object result;
    public int label;

    public SuspendStateMachine(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, so that retryOnTransientError resumes from this saved state.
        this.label |= Integer.MIN_VALUE;
        return SyncUtils.retryOnTransientError(false, null, this);
    }
}
