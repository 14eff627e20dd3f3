/*
 * A continuation that keeps a page, a request and the resumed value across a suspension of
 * AppUtils.filterOutSeries. On resume it stores the result and sets the sign bit of label to mark
 * the resumption. It then calls filterOutSeries again with null arguments and itself.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation2 extends ContinuationImpl {
   public RayChannelNavigationPage page;
   public RayChannelBrowseRequest request;
   public Object result;
   public int label;

   public SessionContinuation2(Continuation $completion) {
      super($completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return AppUtils.filterOutSeries(null, null, null, this);
   }
}
