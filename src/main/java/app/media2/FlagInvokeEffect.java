package app.media2;

/**
 * Coroutine body that calls loadMore only when the flag is true. Both $id values run the same
 * code.
 */
public final class FlagInvokeEffect extends ni.j implements vi.e_2 {
	public final int $id;
	public final boolean noUnused;
	public final ChannelGroupPickerState owner0;

	@Override
	public final li.d_2 create(Object obj, li.d_2 continuation) {
		switch ($id) {
			case 0:
				return new FlagInvokeEffect(noUnused, owner0, continuation, 0);
			default:
				return new FlagInvokeEffect(noUnused, owner0, continuation, 1);
		}
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		int i = $id;
		gj.y_2 coroutineScope = (gj.y_2) obj;
		li.d_2 continuation = (li.d_2) obj2;
		switch (i) {
			case 0: {
				// Each call gets a fresh instance so runs stay separate. The body never suspends,
				// so Unit is returned directly.
				FlagInvokeEffect effect = (FlagInvokeEffect) create(coroutineScope, continuation);
				hi.a0_2 unit = hi.a0_2.a;
				effect.invokeSuspend(unit);
				return unit;
			}
			default: {
				FlagInvokeEffect effect = (FlagInvokeEffect) create(coroutineScope, continuation);
				hi.a0_2 unit = hi.a0_2.a;
				effect.invokeSuspend(unit);
				return unit;
			}
		}
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		int i = $id;
		hi.a0_2 unit = hi.a0_2.a;
		ChannelGroupPickerState owner = owner0;
		boolean flag = noUnused;
		switch (i) {
			case 0:
				mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
				kd.xc_2.c(obj);
				if (flag) {
					owner.loadMore.invoke();
				}
				return unit;
			default:
				mi.a_2 coroutineSingletons2 = mi.a_2.COROUTINE_SUSPENDED;
				kd.xc_2.c(obj);
				if (flag) {
					owner.loadMore.invoke();
				}
				return unit;
		}
	}

	public FlagInvokeEffect(boolean flag, ChannelGroupPickerState owner, li.d_2 continuation2, int i) {
		super(2, continuation2);
		this.$id = i;
		this.noUnused = flag;
		this.owner0 = owner;
	}
}
