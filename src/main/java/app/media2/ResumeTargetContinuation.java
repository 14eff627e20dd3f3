/*
 * Each invocation makes a fresh copy through create and runs its body at once with Unit, so a call
 * returns target.languageState()'s value without suspending. The branch value only passes from
 * instance to instance. Values 0, 1 and 2 are kept, and any other becomes 3.
 */
package app.media2;

/**
 * Coroutine body taking a scope and a continuation (arity 2). Every branch value runs identical
 * code and returns the target's languageState result.
 */
public final class ResumeTargetContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int branch;
    public final RayApiClient target;

    public ResumeTargetContinuation(RayApiClient rayApiClient, kotlin.coroutines.Continuation continuation, int branch) {
        super(2, continuation);
        this.branch = branch;
        this.target = rayApiClient;
    }

    /**
     * The scope argument is ignored. Only the target and the new continuation go into the copy.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        int i = this.branch;
        if (i == 0) {
            return new ResumeTargetContinuation(this.target, continuation, 0);
        }
        if (i == 1) {
            return new ResumeTargetContinuation(this.target, continuation, 1);
        }
        if (i == 2) {
            return new ResumeTargetContinuation(this.target, continuation, 2);
        }
        // Example: branch 7 is copied as 3, so later copies stay at 3.
        return new ResumeTargetContinuation(this.target, continuation, 3);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        int i = this.branch;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation cont = (kotlin.coroutines.Continuation) continuation;
        if (i == 0) {
            // Runs the body on the new instance from create, never on this one.
            return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
        if (i == 1) {
            return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
        if (i == 2) {
            return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
        return ((ResumeTargetContinuation) create(scope, cont)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        int i = this.branch;
        RayApiClient rayApiClient = this.target;
        if (i == 0) {
            kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed Result passed in throws its exception here. The Unit from invoke passes
            // through.
            kotlin.ResultKt.throwOnFailure($result);
            // languageState takes no continuation, so this body has no suspension point and
            // returns its value directly.
            return rayApiClient.languageState();
        }
        if (i == 1) {
            kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure($result);
            return rayApiClient.languageState();
        }
        if (i == 2) {
            kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure($result);
            return rayApiClient.languageState();
        }
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        return rayApiClient.languageState();
    }
}
