/*
 * Holds the suspended state of StudioQueueRunner.restore between resumptions. invokeSuspend saves
 * the resume value, sets the high bit of label, which Kotlin's generated state machines treat as
 * the sign of a resumption, and calls restore again with this object.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;

public final class FetchContinuation extends ContinuationImpl {
  public final StudioQueueRunner queue;
  public int label;
  public StudioQueueRunner source;
  public Object result;
  public MutexImpl target;

  public FetchContinuation(StudioQueueRunner source, ContinuationImpl continuation) {
    super(continuation);
    this.queue = source;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    this.label |= Integer.MIN_VALUE;
    return queue.restore(this);
  }
}
