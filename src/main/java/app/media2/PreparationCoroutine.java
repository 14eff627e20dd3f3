/*
 * A suspend lambda of arity 1 that never completes normally. Each run checks its input result and
 * then throws UploadStopException with the code preparation_interrupted.
 */
package app.media2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class PreparationCoroutine extends SuspendLambda implements Function1<Object, Object> {
    @Override
    public final Continuation create(Continuation completion) {
        // Each call makes a fresh instance bound to the given completion, so no state carries over
        // between runs.
        return new PreparationCoroutine(1, completion);
    }

    @Override
    public final Object invoke(Object continuation) {
        // Starts the body directly, with Unit as the input result.
        return ((PreparationCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The result goes to ResultKt.throwOnFailure before the throw. Whatever that call does happens first.
        kotlin.ResultKt.throwOnFailure(result);
        throw new UploadStopException("preparation_interrupted", null);
    }

    public PreparationCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }
}
