/*
 * Wraps a Boolean in a one-shot suspend function. Each invoke builds a fresh instance holding the
 * value and runs its body at once, and the body returns that value without ever suspending.
 */
package app.media2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create on the new instance, so the instance that invoke is called on keeps its
     * own value unchanged.
     */
    public boolean result;

    public BooleanSuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, completion);
        lambda.result = (Boolean)value;
        return lambda;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Boolean flag = (Boolean)value;
        // Unboxing makes a null argument throw NullPointerException before any lambda is created.
        flag.booleanValue();
        return ((BooleanSuspendLambda) this.create(flag, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object suspended) {
        CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown here; otherwise the stored Boolean is returned
        // boxed.
        ResultKt.throwOnFailure(suspended);
        return this.result;
    }
}
