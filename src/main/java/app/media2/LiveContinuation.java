/*
 * Saved state for a suspended LivePlayback.runLiveStream call: the fields keep values across
 * suspension, and label records the resume point. invokeSuspend stores the result and re-enters
 * runLiveStream with this object, passing null and 0 for the other arguments.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.Function;

public final class LiveContinuation extends ContinuationImpl {
   public Function0 config;
   public Function firstValue;
   public Function secondValue;
   public Function thirdValue;
   public Object lastValue;
   public Function3 callback;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Mark the continuation as resumed before re-entering the suspend function.
      this.label |= Integer.MIN_VALUE;
      return LivePlayback.runLiveStream(null, null, null, null, null, null, null, 0L, this);
   }

   public LiveContinuation(Continuation completion) {
      super(completion);
   }
}
