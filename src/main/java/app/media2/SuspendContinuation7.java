package app.media2;

public final class SuspendContinuation7 extends ni.c_2 {
    public Object result;
    public int label;

    public SuspendContinuation7(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks a resume, so loadCounts continues from label using this frame.
        this.label |= Integer.MIN_VALUE;
        return ImportCounts.loadCounts(null, this);
    }
}
