/*
 * A continuation that keeps a CatalogSyncTask and the resumed value for
 * BillingUtils.runWithFallback. On resume it stores the result, sets the sign bit of label and
 * re-enters that function with null arguments and itself.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendedState extends ContinuationImpl {
   public int label;
   public Object result;
   public CatalogSyncTask task;

   public SuspendedState(Continuation $completion) {
      super($completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return BillingUtils.runWithFallback(null, null, this);
   }
}
