/*
 * Continuation state for a suspending runWithPermit call on HolderWrapper. On resumption it stores
 * the result, sets the top bit of playlist (Integer.MIN_VALUE) and passes null and itself back
 * into runWithPermit.
 */
package app.media2;

public final class ResumeContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.sync.Semaphore activePlaylist;
    public Object result;
    public Object random1;
    public int playlist;
    public final app.track.HolderWrapper page;

    public ResumeContinuation2(app.track.HolderWrapper holderWrapper, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.page = holderWrapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.playlist |= Integer.MIN_VALUE;
        return this.page.runWithPermit(null, this);
    }
}
