/*
 * Coroutine continuation for StudioQueue.startRun that keeps a queue reference and a held
 * MutexImpl across a suspension; on resume it stores the result, sets the label's sign bit and
 * re-enters startRun on the source queue with itself.
 */
package app.media2;

public final class PlayerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public StudioQueue studioQueue;
    public kotlinx.coroutines.sync.MutexImpl current;
    public Object result;
    public int label;
    public final StudioQueue source;

    public PlayerContinuation(StudioQueue studioQueue, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.source = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return source.startRun(this);
    }
}
