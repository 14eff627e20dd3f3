package app.media2;

/**
 * One-argument suspend lambda. kind 0 holds a state with a PauseRewindController, kind 1 a g1.b_2,
 * and kind 2 an action.
 */
public final class StateResetAction4 extends ni.j implements vi.c_2 {
	public final int kind;
	public final Object owner;

	@Override
	public final li.d_2 create(li.d_2 continuation) {
		// Copies kind and owner into a fresh instance, so each invocation runs on its own
		// continuation.
		switch (this.kind) {
			case 0:
				return new StateResetAction4((r2.b1_2) this.owner, continuation, 0);
			case 1:
				return new StateResetAction4((g1.b_2) this.owner, continuation, 1);
			default:
				return new StateResetAction4((vi.a_2) this.owner, continuation, 2);
		}
	}

	@Override
	public final Object invoke(Object obj) {
		int i = this.kind;
		li.d_2 continuation = (li.d_2) obj;
		hi.a0_2 unit = hi.a0_2.a;
		switch (i) {
			case 0:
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
		hi.a0_2 unit = hi.a0_2.a;
		switch (i) {
			case 0:
				mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
				kd.xc_2.c(obj);
				PauseRewindController pauseRewindController = (PauseRewindController) ((r2.b1_2) this.owner).getValue();
				// Does nothing while the state holds no controller.
				if (pauseRewindController != null) {
					pauseRewindController.startTimeshift();
				}
				return unit;
			case 1:
				mi.a_2 coroutineSingletons2 = mi.a_2.COROUTINE_SUSPENDED;
				kd.xc_2.c(obj);
				g1.b_2.b((g1.b_2) this.owner);
				return unit;
			default:
				mi.a_2 coroutineSingletons3 = mi.a_2.COROUTINE_SUSPENDED;
				kd.xc_2.c(obj);
				// Kind 2 returns the action's own result instead of Unit.
				return ((vi.a_2) this.owner).invoke();
		}
	}

	public StateResetAction4(Object obj, li.d_2 continuation, int i) {
		super(1, continuation);
		this.kind = i;
		this.owner = obj;
	}
}
