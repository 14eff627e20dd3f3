/*
 * Keeps StudioQueue.startItems's state while it is suspended: the queue, a set and a mutex in L$0
 * to L$2, plus the current label. Resuming stores the result, sets the label's sign bit and
 * re-enters startItems with this frame.
 */
package app.media2;

import java.util.Set;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;

public final class LoadContinuation extends ContinuationImpl {
    public StudioQueue L$0;
    public Set L$1;
    public MutexImpl L$2;
    public Object result;
    public int label;
    public final StudioQueue this$0;

    public LoadContinuation(StudioQueue studioQueue, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = studioQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startItems(null, this);
    }
}
