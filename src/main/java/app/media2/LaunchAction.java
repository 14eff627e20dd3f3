/*
 * Click handler that starts or stops coroutine work in the given scope, chosen by kind. Kinds 0
 * and 1 launch the same TaskCoroutine over the client and three states. Kind 7 stops work that is
 * already running. Any other kind launches a TaskCoroutine only while a busy flag reads false.
 * Each constructor fills just the fields its kind reads, so kind and constructor must be paired.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.State;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class LaunchAction implements Function0 {
   public final int kind;
   public final CoroutineScope scope;
   public final RayApiClient callback;
   public final MutableState flagState;
   public final MutableState valueState;
   public final MutableState extraState;
   /**
    * progressState and resultCallback are set only by the kind 7 constructor. With either other
    * constructor they stay null, and kind 7 then throws NullPointerException at the result call.
    */
   public State progressState;
   public Function2 resultCallback;

   public Object invoke() {
      Unit unit = Unit.INSTANCE;
      CoroutineScope scope = this.scope;
      switch(this.kind) {
      case 0: {
         // An empty extra context and default start run the coroutine in the scope's own context,
         // so cancelling the scope ends it. The returned Job is not kept.
         BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TaskCoroutine(this.callback, this.flagState, this.valueState, this.extraState, null, 0));
         return unit;
      }
      case 1: {
         BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TaskCoroutine(this.callback, this.flagState, this.valueState, this.extraState, null, 0));
         return unit;
      }
      case 7: {
         // The card's Cancel import: the running import's job and its request stop, and the
         // result callback hears a null result with the progress reached.
         Job job = (Job) this.extraState.getValue();
         if (job != null) {
            job.cancel(null);
         }
         this.callback.cancelActiveRequest();
         this.resultCallback.invoke(null, this.progressState.getValue());
         return unit;
      }
      default: {
         List navItems = BrowseScreen.navItems;
         MutableState busy = this.flagState;
         // Reentry guard: while flagState holds true a click does nothing, so no second task
         // starts until something resets the flag. The flag must hold a non-null Boolean, because
         // unboxing null throws.
         if (!(Boolean)busy.getValue()) {
            busy.setValue(Boolean.TRUE);
            MutableState value = this.valueState;
            value.setValue(null);
            // This TaskCoroutine constructor takes the states as extraState, then valueState, then
            // the busy flag, which differs from the order kinds 0 and 1 use.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TaskCoroutine(this.callback, this.extraState, value, busy, null));
         }

         return unit;
      }
      }
   }

   public LaunchAction(CoroutineScope scope, RayApiClient callback, MutableState flagState, MutableState valueState, MutableState extraState, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.callback = callback;
      this.flagState = flagState;
      this.valueState = valueState;
      this.extraState = extraState;
   }

   /**
    * Kind 7 (the Add Channels card's Cancel import): the progress, the client, the result callback
    * and the import's job.
    */
   public LaunchAction(CoroutineScope scope, State progressState, RayApiClient callback, Function2 resultCallback, MutableState extraState, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.progressState = progressState;
      this.callback = callback;
      this.resultCallback = resultCallback;
      this.extraState = extraState;
      // The default branch dereferences flagState, which is null here, so this constructor fits
      // kind 7 only.
      this.flagState = null;
      this.valueState = null;
   }

   public LaunchAction(CoroutineScope scope, MutableState flagState, MutableState valueState, RayApiClient callback, MutableState extraState) {
      this.kind = 2;
      this.scope = scope;
      this.flagState = flagState;
      this.valueState = valueState;
      this.callback = callback;
      this.extraState = extraState;
   }
}
