/*
 * Saved state for one suspended run of SegmentHost.process. The fields hold locals across
 * suspension points, and label records where to resume.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;

// Continuation state for SegmentHost.process
public final class HlsSegmentContinuation extends ContinuationImpl {
    public final SegmentHost owner;

    public String uri;
    public String name;
    public MutexImpl job;
    public SegmentHost segmentHost;
    public Object data;
    public long position;
    public Object element;
    public int label;

    public HlsSegmentContinuation(SegmentHost host, ContinuationImpl continuation) {
        super(continuation);
        this.owner = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.element = obj;
        // Setting the sign bit marks the call as a resumption. process is re-entered with null
        // arguments because it reads its state from this object instead.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, null, null, this);
    }
}
