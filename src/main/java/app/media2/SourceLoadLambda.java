/*
 * Suspend lambda that, when started in a coroutine scope, calls the repository's loadSources and
 * returns its result. create makes a fresh copy bound to the new continuation, and invoke runs
 * that copy from its start with Unit. The variant number is carried into each copy, but every
 * variant ends in the same call.
 */
package app.media2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SourceLoadLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NetworkSourceRepository repository;

    public SourceLoadLambda(NetworkSourceRepository networkSourceRepository, Continuation continuation, int variant) {
        // Arity 2: the lambda takes the scope plus the continuation.
        super(2, continuation);
        this.variant = variant;

        this.repository = networkSourceRepository;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.variant) {
            // The variant is copied unchanged for 0, 1 and 2. Any other value becomes 3 in the
            // copy.
            case 1: {
                return new SourceLoadLambda(this.repository, continuation, 1);
            }
            case 2: {
                return new SourceLoadLambda(this.repository, continuation, 2);
            }
            case 0: {
                return new SourceLoadLambda(this.repository, continuation, 0);
            }
            default: {
                return new SourceLoadLambda(this.repository, continuation, 3);
            }
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        // The casts check the argument types. The scope is then passed to create, which ignores
        // it.
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        switch (this.variant) {
            case 1: {
                // Each start runs on a new instance from create, leaving this instance unchanged.
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 2: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 0: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            default: {
                return ((SourceLoadLambda) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Every variant passes the resumed result to ResultKt.throwOnFailure and then returns loadSources. The
        // suspended marker is read but not used.
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.variant) {
            case 1: {
                ResultKt.throwOnFailure(result);
                // Whatever loadSources returns, including a suspension marker, is returned as it
                // is.
                return this.repository.loadSources();
            }
            default: {
                ResultKt.throwOnFailure(result);
                return this.repository.loadSources();
            }
        }
    }

    /**
     * Fixed per instance; it selects the branch in create, invoke and invokeSuspend.
     */
    public final int variant;
}
