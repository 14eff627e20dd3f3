/*
 * Coroutine body that rethrows any failure passed in and otherwise returns store.reloadState() as
 * its result; variant selects a case, but both cases run the same code.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SwitchingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final int variant;
   public final ChannelControlStore store;

   public SwitchingCoroutine(ChannelControlStore store, Continuation completion, int variant) {
      super(2, completion);
      this.variant = variant;
      this.store = store;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Makes a fresh copy for each start; variant 0 stays 0, and any other value becomes 1.
      switch (variant) {
         case 0:
            return new SwitchingCoroutine(this.store, completion, 0);
         default:
            return new SwitchingCoroutine(this.store, completion, 1);
      }
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      CoroutineScope scope = (CoroutineScope) p1;
      Continuation completion = (Continuation) p2;
      switch (variant) {
         case 0:
         default:
            // Each invocation runs on a new copy from create, with Unit as the resume value.
            return ((SwitchingCoroutine) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      switch (variant) {
         case 0:
         default:
            // A failed result is rethrown before the store is touched.
            ResultKt.throwOnFailure(result);
            return this.store.reloadState();
      }
   }
}
