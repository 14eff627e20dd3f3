package app.media2;

/**
 * Keeps the state of LivePlayback.runLiveStream across a suspension. label records where to
 * resume.
 */
public final class LiveContinuation extends ni.c_2 {
   public vi.a_2 config;
   public hi.e_2 firstValue;
   public hi.e_2 secondValue;
   public hi.e_2 thirdValue;
   public Object lastValue;
   public vi.f_2 callback;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Mark the continuation as resumed before re-entering the suspend function.
      this.label |= Integer.MIN_VALUE;
      // Re-enters runLiveStream with this object; the other arguments are passed as null and 0.
      return LivePlayback.runLiveStream(null, null, null, null, null, null, null, 0L, this);
   }

   public LiveContinuation(li.d_2 completion) {
      super(completion);
   }
}
