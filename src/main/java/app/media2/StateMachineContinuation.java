/*
 * Resumption state for StudioQueueRunner.processQueue. invokeSuspend saves the resumed value, sets
 * the sign bit of label, and calls the static processQueue with the owning runner, two nulls, zero
 * and itself. The iterator, mutex, job and other typed fields are left for processQueue to fill.
 */
package app.media2;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.sync.Mutex;

public final class StateMachineContinuation extends ContinuationImpl {
    public Object input;
    public StudioTvPlan request;
    public Job job;
    public Iterator iterator;
    public String key;
    public Object current;
    public Object next;
    public Object pending;
    public StudioExecution entry;
    public Mutex lock;
    public long time;
    public int index;
    public Object result;
    public int label;
    public final StudioQueueRunner owner;

    public StateMachineContinuation(StudioQueueRunner playbackSession, ContinuationImpl continuation) {
        super(continuation);
        this.owner = playbackSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return StudioQueueRunner.processQueue(this.owner, null, null, 0L, this);
    }
}
