package app.media2;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for StudioQueue.enqueue; the fields keep its arguments and
 * locals between resumptions.
 */
public final class ConfigContinuation extends ContinuationImpl {
    public StudioQueue owner;
    public Object result;
    public String id;
    public String source;
    public int resumeState;
    public String path;
    public kotlinx.coroutines.sync.MutexImpl holder;
    public String name;
    public List items;
    public final StudioQueue delegate;

    public ConfigContinuation(StudioQueue delegate, ContinuationImpl completion) {
        super(completion);
        this.delegate = delegate;
    }

    public Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks this as a resumption, so enqueue reuses this object and does
        // not wrap it again.
        this.resumeState |= 0x80000000;
        // The null arguments are ignored on resume; enqueue reads id, source, path and name
        // back from the fields.
        return this.delegate.enqueue(null, null, null, null, null, this);
    }
}
