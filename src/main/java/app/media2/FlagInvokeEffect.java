/*
 * Two-argument coroutine body that calls owner0.loadMore once when noUnused is true and otherwise
 * does nothing. Both $id branches run identical code; $id only travels into the copies that create
 * makes. The body never suspends, so invoke finishes the work before returning.
 */
package app.media2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FlagInvokeEffect extends SuspendLambda implements Function2<Object, Object, Object> {
	public final int $id;
	public final boolean noUnused;
	public final ChannelGroupPickerState owner0;

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		switch ($id) {
			case 0:
				// Each launch gets a fresh instance with the same flag and state. Any $id other
				// than 0 becomes 1.
				return new FlagInvokeEffect(noUnused, owner0, continuation, 0);
			default:
				return new FlagInvokeEffect(noUnused, owner0, continuation, 1);
		}
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		int i = $id;
		CoroutineScope coroutineScope = (CoroutineScope) obj;
		Continuation continuation = (Continuation) obj2;
		switch (i) {
			case 0: {
				FlagInvokeEffect effect = (FlagInvokeEffect) create(coroutineScope, continuation);
				Unit unit = Unit.INSTANCE;
				// The body's own return value is discarded, and invoke always reports Unit.
				effect.invokeSuspend(unit);
				return unit;
			}
			default: {
				FlagInvokeEffect effect = (FlagInvokeEffect) create(coroutineScope, continuation);
				Unit unit = Unit.INSTANCE;
				effect.invokeSuspend(unit);
				return unit;
			}
		}
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		int i = $id;
		Unit unit = Unit.INSTANCE;
		ChannelGroupPickerState owner = owner0;
		boolean flag = noUnused;
		switch (i) {
			case 0:
				CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
				// A failed resume result is rethrown here, before loadMore can run.
				ResultKt.throwOnFailure(obj);
				if (flag) {
					// loadMore is read from the state at run time, so it calls whatever action the
					// state holds at that moment.
					owner.loadMore.invoke();
				}
				return unit;
			default:
				CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
				ResultKt.throwOnFailure(obj);
				if (flag) {
					owner.loadMore.invoke();
				}
				return unit;
		}
	}

	public FlagInvokeEffect(boolean flag, ChannelGroupPickerState owner, Continuation continuation2, int i) {
		super(2, continuation2);
		this.$id = i;
		this.noUnused = flag;
		this.owner0 = owner;
	}
}
