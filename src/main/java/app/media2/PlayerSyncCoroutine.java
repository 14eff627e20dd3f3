/*
 * Coroutine body that checks Compose boolean states once and, when they allow it, hands all three
 * to AccountSettingsScreens.copyAndReset. It never suspends: invoke builds a fresh instance
 * through create and runs invokeSuspend straight through, returning Unit. Mode 0 requires both
 * readyState and enabledState to hold true, while any other mode only asks
 * AccountSettingsScreens.unboxState about readyState. The two modes pass the second and third
 * states to copyAndReset in opposite order.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PlayerSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState readyState;
    public final MutableState enabledState;
    public final MutableState pendingState;
    public final int mode;

    /**
     * super(2, ...) sets the lambda's arity to two, matching invoke's receiver and continuation
     * arguments.
     */
    public PlayerSyncCoroutine(MutableState readyState, MutableState enabledState, MutableState pendingState, Continuation completion, int i) {
        super(2, completion);
        this.mode = i;
        this.readyState = readyState;
        this.enabledState = enabledState;
        this.pendingState = pendingState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.mode) {
            default:
                // Any non-zero mode is copied as mode 1, which still lands in this default branch.
                return new PlayerSyncCoroutine(this.readyState, this.enabledState, this.pendingState, continuation, 1);
            case 0:
                return new PlayerSyncCoroutine(this.readyState, this.enabledState, this.pendingState, continuation, 0);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            default: {
                PlayerSyncCoroutine playerSyncCoroutine = (PlayerSyncCoroutine) create(obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                return playerSyncCoroutine.invokeSuspend(unit);
            }
            case 0: {
                PlayerSyncCoroutine playerSyncCoroutine = (PlayerSyncCoroutine) create(obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                return playerSyncCoroutine.invokeSuspend(unit);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            default: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the coroutine is resumed with a failure result, before any state is
                // read.
                kotlin.ResultKt.throwOnFailure(obj);
                if (AccountSettingsScreens.unboxState(this.readyState)) {
                    AccountSettingsScreens.copyAndReset(this.readyState, this.enabledState, this.pendingState);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 0: {
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                // Both states must hold Boolean values for these casts; for example, ready true
                // with enabled false skips the call.
                if (((Boolean) this.readyState.getValue()).booleanValue() && ((Boolean) this.enabledState.getValue()).booleanValue()) {
                    AccountSettingsScreens.copyAndReset(this.readyState, this.pendingState, this.enabledState);
                }
                Unit unit2 = Unit.INSTANCE;
                return unit2;
            }
        }
    }
}
