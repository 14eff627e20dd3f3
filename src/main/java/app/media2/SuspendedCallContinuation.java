package app.media2;

public final class SuspendedCallContinuation extends ni.c_2 {

    public ProviderGetter client;

    public Object result;
    public int label;

    public SuspendedCallContinuation(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // This marks a resumption so runWithRetry continues with the saved client.
        this.label |= Integer.MIN_VALUE;
        return IconRenderer.runWithRetry(null, null, this);
    }
}
