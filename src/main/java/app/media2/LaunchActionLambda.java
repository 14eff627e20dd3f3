/*
 * Click handler that launches a SourceSyncCoroutine in the captured scope. Each invoke builds a
 * new coroutine from the fifteen captured states and the context, starts it with the default start
 * mode and no extra context, and returns without waiting. Two calls start two coroutines that
 * share the same state objects.
 */
package app.media2;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class LaunchActionLambda implements Function0 {
    /**
     * The constructor parameters, the fields and the SourceSyncCoroutine arguments all use one
     * order. Most parameters are MutableState, so a misplaced argument still compiles and wires in
     * the wrong state.
     */
    public LaunchActionLambda(CoroutineScope scope,
            MutableState stepState, MutableState stateA,
            MutableState stateB, MutableState loadingState,
            MutableState messageState, MutableState resultState,
            MutableState urlState, MutableState titleState,
            Context context, MutableState errorState,
            MutableState repositoryState, MutableState stateG,
            MutableState accountState, MutableState stateI,
            MutableState groupState, MutableState categoryState) {
        this.scope = scope;
        this.stepState = stepState;
        this.stateA = stateA;
        this.stateB = stateB;
        this.loadingState = loadingState;
        this.messageState = messageState;
        this.resultState = resultState;
        this.urlState = urlState;
        this.titleState = titleState;
        this.context = context;
        this.errorState = errorState;
        this.repositoryState = repositoryState;
        this.stateG = stateG;
        this.accountState = accountState;
        this.stateI = stateI;
        this.groupState = groupState;
        this.categoryState = categoryState;
    }

    @Override
    public final Object invoke() {
        // A new coroutine object is built on every invoke. Apart from the shared MutableState
        // objects and the context, nothing carries over from an earlier launch.
        SourceSyncCoroutine sourceSync = new SourceSyncCoroutine(
                this.stepState, this.stateA, this.stateB,
                this.loadingState, this.messageState, this.resultState,
                this.urlState, this.titleState, this.context,
                this.errorState, this.repositoryState, this.stateG,
                this.accountState, this.stateI, this.groupState,
                this.categoryState, null);
        // EmptyCoroutineContext adds nothing to the scope's context. The Job that launch returns
        // is not kept, so the launched work can only be cancelled through the scope.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                sourceSync);
        return Unit.INSTANCE;
    }

    public final CoroutineScope scope;
    public final MutableState stepState;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState loadingState;
    public final MutableState messageState;
    public final MutableState resultState;
    public final MutableState urlState;
    public final MutableState titleState;
    public final Context context;
    public final MutableState errorState;
    public final MutableState repositoryState;
    public final MutableState stateG;
    public final MutableState accountState;
    public final MutableState stateI;
    public final MutableState groupState;
    public final MutableState categoryState;
}
