/*
 * A Kotlin suspend lambda over a coroutine scope that closes its StoppableConnector and completes
 * with Unit. The kind field picks one of two branches, 0 or any other value, and both do the same
 * work: rethrow a failed resume value, then close the connector if it is not null. invoke builds a
 * fresh instance through create and calls invokeSuspend on it directly, so the close runs
 * synchronously inside that call.
 */
package app.media2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CloseResourceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final StoppableConnector resource;

    public CloseResourceCoroutine(StoppableConnector resource, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.resource = resource;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int i = this.kind;
        // Copies the connector into a new instance. Any non-zero kind becomes 1, which still
        // selects the default branch.
        return i != 0 ? new CloseResourceCoroutine(resource, continuation, 1) : new CloseResourceCoroutine(resource, continuation, 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0: {
                CloseResourceCoroutine closeResourceCoroutine = (CloseResourceCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                closeResourceCoroutine.invokeSuspend(unit);
                return unit;
            }

            default: {
                CloseResourceCoroutine closeResourceCoroutine = (CloseResourceCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                closeResourceCoroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        // Neither branch ever suspends, so this marker is never returned.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Unit unit = Unit.INSTANCE;
        StoppableConnector connector = this.resource;
        switch (i) {
            case 0: {
                // If the resume value is a failed Result, throwOnFailure rethrows it and the
                // connector is not closed.
                ResultKt.throwOnFailure(obj);
                // With a null connector there is nothing to close, and the lambda still returns
                // Unit.
                if (connector != null) {
                    connector.close();
                }
                return unit;
            }

            default: {
                ResultKt.throwOnFailure(obj);
                if (connector != null) {
                    connector.close();
                }
                return unit;
            }
        }
    }
}
