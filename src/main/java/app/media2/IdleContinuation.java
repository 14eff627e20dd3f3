package app.media2;

public final class IdleContinuation extends ni.c_2 {
    public pj.c_2 flow;
    public Object result;
    public QueueStore store;
    public final QueueStore owner;
    public int label;

    public IdleContinuation(QueueStore queueStore, ni.c_2 continuation) {
        super(continuation);
        this.owner = queueStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // This marks a resumption so clearError continues with the saved flow and store.
        this.label |= Integer.MIN_VALUE;
        return this.owner.clearError(this);
    }
}
