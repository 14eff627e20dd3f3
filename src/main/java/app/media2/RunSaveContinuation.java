/*
 * Coroutine continuation for StudioQueue.runQueue. The L$ fields and J$0 keep that function's
 * locals across suspension, and invokeSuspend resumes it.
 */
package app.media2;

public final class RunSaveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public ChannelStateUpdate L$4;
    public long J$0;
    public Object result;
    public int label;
    public final StudioQueue self;

    public RunSaveContinuation(StudioQueue studioQueue, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.self = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks this as a resumption, so runQueue continues from the saved
        // state instead of starting a new run.
        this.label |= Integer.MIN_VALUE;
        return StudioQueue.runQueue(this.self, null, 0L, this);
    }
}
