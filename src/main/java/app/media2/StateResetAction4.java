/*
 * Wraps three suspend actions that take no argument behind one class, picked by kind: start
 * timeshift on a controller held in a state, stop an Animatable, or run a plain action. invoke
 * builds a fresh copy through create and runs it at once, returning its result straight to the
 * caller.
 */
package app.media2;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One-argument suspend lambda. kind 0 holds a state with a PauseRewindController, kind 1 an Animatable,
 * and kind 2 an action.
 */
public final class StateResetAction4 extends SuspendLambda implements Function1<Object, Object> {
	public final int kind;
	public final Object owner;
	public int label;

	@Override
	public final Continuation create(Continuation continuation) {
		switch (this.kind) {
			case 0:
				// create keeps kind and owner. Any kind other than 0 or 1 is rebuilt as 2.
				return new StateResetAction4((MutableState) this.owner, continuation, 0);
			case 1:
				return new StateResetAction4((Animatable) this.owner, continuation, 1);
			default:
				return new StateResetAction4((Function0) this.owner, continuation, 2);
		}
	}

	@Override
	public final Object invoke(Object obj) {
		int i = this.kind;
		Continuation continuation = (Continuation) obj;
		Unit unit = Unit.INSTANCE;
		switch (i) {
			case 0:
				// Only kind 1 can return COROUTINE_SUSPENDED here; the other kinds finish before
				// returning.
				return ((StateResetAction4) create(continuation)).invokeSuspend(unit);
			case 1:
				return ((StateResetAction4) create(continuation)).invokeSuspend(unit);
			default:
				return ((StateResetAction4) create(continuation)).invokeSuspend(unit);
		}
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		int i = this.kind;
		Unit unit = Unit.INSTANCE;
		switch (i) {
			case 0:
				CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
				ResultKt.throwOnFailure(obj);
				PauseRewindController pauseRewindController = (PauseRewindController) ((MutableState) this.owner).getValue();
				// A null controller in the state skips the call. The state is read when the body
				// runs, not when the lambda was built.
				if (pauseRewindController != null) {
					pauseRewindController.startTimeshift();
				}
				return unit;
			case 1:
				CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
				ResultKt.throwOnFailure(obj);
				// Stops the running animation where it is (Animatable.stop); resumed, it is done.
				if (this.label == 0) {
					// label is set before stop, so when stop resumes this body the check fails and
					// it falls through to Unit instead of stopping again.
					this.label = 1;
					if (((Animatable) this.owner).stop(this) == coroutineSingletons2) return coroutineSingletons2;
				}
				return unit;
			default:
				CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
				ResultKt.throwOnFailure(obj);
				// Kind 2 returns the action's own result, not Unit.
				return ((Function0) this.owner).invoke();
		}
	}

	public StateResetAction4(Object obj, Continuation continuation, int i) {
		super(1, continuation);
		this.kind = i;
		this.owner = obj;
	}
}
