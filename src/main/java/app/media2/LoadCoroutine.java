/*
 * Coroutine body that restarts a load through BrowseScreen.restartJob. It passes a scope, a
 * client, a listener and nine MutableState holders captured at construction, with false as the
 * last argument. create copies every captured value into a fresh instance, and invoke runs that
 * copy's body at once and returns Unit. The body finishes in one step without suspending, so its
 * effects come from restartJob alone.
 */
package app.media2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class LoadCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final String connectionId;
    public final RayApiClient client;
    public final Function1 listener;
    public final MutableState groupTitle;
    public final MutableState channelId;
    public final MutableState groupState;
    public final MutableState searchResults;
    public final MutableState inputState;
    public final MutableState compositionLocals;
    public final MutableState loadingOverlay;
    public final CoroutineScope scope;
    public final MutableState loadState;

    public LoadCoroutine(
            CoroutineScope composeScope,
            MutableState loadingState,
            String connectionId,
            RayApiClient client,
            Function1 listener,
            MutableState groupTitle,
            MutableState channelId,
            MutableState groupState,
            MutableState searchResults,
            MutableState inputState,
            MutableState compositionLocals,
            MutableState loadingOverlay,
            Continuation continuation
    ) {
        // Arity 2 matches the (scope, continuation) shape of invoke.
        super(2, continuation);
        this.scope = composeScope;
        this.loadState = loadingState;
        this.connectionId = connectionId;
        this.client = client;
        this.listener = listener;
        this.groupTitle = groupTitle;
        this.channelId = channelId;
        this.groupState = groupState;
        this.searchResults = searchResults;
        this.inputState = inputState;
        this.compositionLocals = compositionLocals;
        this.loadingOverlay = loadingOverlay;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState mutableState = this.compositionLocals;
        MutableState mutableState2 = this.loadingOverlay;
        // The argument order must follow the constructor exactly; most arguments are MutableState,
        // so a swapped pair compiles yet wires the wrong state into restartJob. The scope passed
        // in obj is not used, and the copy keeps the scope captured originally.
        return new LoadCoroutine(
                this.scope,
                this.loadState,
                this.connectionId,
                this.client,
                this.listener,
                this.groupTitle,
                this.channelId,
                this.groupState,
                this.searchResults,
                this.inputState,
                mutableState,
                mutableState2,
                continuation
        );
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadCoroutine coroutine = (LoadCoroutine)
                create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The value invokeSuspend returns is dropped, and invoke always yields Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here before restartJob runs, so a failure that reaches the
        // body never starts a load.
        ResultKt.throwOnFailure(result);
        MutableState mutableState = this.loadingOverlay;
        // This order also mirrors the constructor, with scope and loadState first; the final
        // argument is always false.
        BrowseScreen.restartJob(
                this.scope,
                this.loadState,
                this.connectionId,
                this.client,
                this.listener,
                this.groupTitle,
                this.channelId,
                this.groupState,
                this.searchResults,
                this.inputState,
                this.compositionLocals,
                mutableState,
                false
        );
        return Unit.INSTANCE;
    }
}
