/*
 * Runs a suspend block that asks a FocusRequester for focus and then finishes with Unit. create
 * copies the block onto a new continuation, keeping the same FocusRequester and variant. invoke
 * builds that copy and runs its invokeSuspend straight away. invokeSuspend rethrows a failed start
 * value before calling ComposerCalls.requestFocus. Because invokeSuspend returns Unit on every
 * path and never the suspension marker, the whole request finishes inside the first invoke call.
 */
package app.media2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * A field's focus request as it enters composition (LaunchedEffect's body): the sign-in's e-mail
 * field is variant 0, its code field variant 1. All six variants run identical code. The variant survives create only so that each copy keeps
 * its number.
 */
public final class CoroutineTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final int variant;
   public final androidx.compose.ui.focus.FocusRequester $taskScope;

   /**
    * Arity 2 matches the (receiver, continuation) pair that invoke takes.
    */
   public CoroutineTask(androidx.compose.ui.focus.FocusRequester taskScope, Continuation $completion, int variant) {
      super(2, $completion);
      this.variant = variant;
      this.$taskScope = taskScope;
   }

   /**
    * The value argument is ignored, so copies differ only in the continuation they complete.
    */
   @Override
   public final Continuation create(Object value, Continuation $completion) {
      switch (this.variant) {
         case 0:
            return new CoroutineTask(this.$taskScope, $completion, 0);
         case 1:
            return new CoroutineTask(this.$taskScope, $completion, 1);
         case 2:
            return new CoroutineTask(this.$taskScope, $completion, 2);
         case 3:
            return new CoroutineTask(this.$taskScope, $completion, 3);
         case 4:
            return new CoroutineTask(this.$taskScope, $completion, 4);
         default:
            return new CoroutineTask(this.$taskScope, $completion, 5);
      }
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      int variant = this.variant;
      Continuation completion = (Continuation) p2;
      switch (variant) {
         case 0: {
            // Each call makes a fresh copy, so invoke never runs this instance's own invokeSuspend
            // and the instance can be invoked again.
            CoroutineTask task = (CoroutineTask) this.create(p1, completion);
            Unit unit = Unit.INSTANCE;
            // The return of invokeSuspend is not examined, and invoke hands back Unit in its
            // place.
            task.invokeSuspend(unit);
            return unit;
         }
         case 1: {
            CoroutineTask task = (CoroutineTask) this.create(p1, completion);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
         }
         case 2: {
            CoroutineTask task = (CoroutineTask) this.create(p1, completion);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
         }
         case 3: {
            CoroutineTask task = (CoroutineTask) this.create(p1, completion);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
         }
         case 4: {
            CoroutineTask task = (CoroutineTask) this.create(p1, completion);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
         }
         default: {
            CoroutineTask task = (CoroutineTask) this.create(p1, completion);
            Unit unit = Unit.INSTANCE;
            task.invokeSuspend(unit);
            return unit;
         }
      }
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      int variant = this.variant;
      Unit unit = Unit.INSTANCE;
      androidx.compose.ui.focus.FocusRequester taskScope = this.$taskScope;
      switch (variant) {
         case 0:
            // When started through invoke the argument is Unit, so nothing is thrown there; it
            // throws only if a failure Result is passed in by some other start.
            kotlin.ResultKt.throwOnFailure(p1);
            ComposerCalls.requestFocus(taskScope);
            return unit;
         case 1:
            kotlin.ResultKt.throwOnFailure(p1);
            ComposerCalls.requestFocus(taskScope);
            return unit;
         case 2:
            kotlin.ResultKt.throwOnFailure(p1);
            ComposerCalls.requestFocus(taskScope);
            return unit;
         case 3:
            kotlin.ResultKt.throwOnFailure(p1);
            ComposerCalls.requestFocus(taskScope);
            return unit;
         case 4:
            kotlin.ResultKt.throwOnFailure(p1);
            ComposerCalls.requestFocus(taskScope);
            return unit;
         default:
            kotlin.ResultKt.throwOnFailure(p1);
            ComposerCalls.requestFocus(taskScope);
            return unit;
      }
   }
}
