package app.media2;

import android.content.Context;

/**
 * On each invoke, packs the captured states into a SourceSyncCoroutine and hands it to gj.f1_2.r
 * together with the scope.
 */
public final class LaunchActionLambda implements vi.a_2 {
    public LaunchActionLambda(gj.y_2 scope,
            r2.b1_2 stepState, r2.b1_2 stateA,
            r2.b1_2 stateB, r2.b1_2 loadingState,
            r2.b1_2 messageState, r2.b1_2 resultState,
            r2.b1_2 urlState, r2.b1_2 titleState,
            Context context, r2.b1_2 errorState,
            r2.b1_2 repositoryState, r2.b1_2 stateG,
            r2.b1_2 accountState, r2.b1_2 stateI,
            r2.b1_2 groupState, r2.b1_2 categoryState) {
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
        // A new SourceSyncCoroutine is built on every call from the same captured states. Every
        // value except context shares one type, so this order must match the constructor's
        // parameters; a swap would still compile.
        SourceSyncCoroutine sourceSync = new SourceSyncCoroutine(
                this.stepState, this.stateA, this.stateB,
                this.loadingState, this.messageState, this.resultState,
                this.urlState, this.titleState, this.context,
                this.errorState, this.repositoryState, this.stateG,
                this.accountState, this.stateI, this.groupState,
                this.categoryState, null);
        gj.f1_2.r(this.scope, null, null,
                sourceSync, 3);
        return hi.a0_2.a;
    }

    public final gj.y_2 scope;
    public final r2.b1_2 stepState;
    public final r2.b1_2 stateA;
    public final r2.b1_2 stateB;
    public final r2.b1_2 loadingState;
    public final r2.b1_2 messageState;
    public final r2.b1_2 resultState;
    public final r2.b1_2 urlState;
    public final r2.b1_2 titleState;
    public final Context context;
    public final r2.b1_2 errorState;
    public final r2.b1_2 repositoryState;
    public final r2.b1_2 stateG;
    public final r2.b1_2 accountState;
    public final r2.b1_2 stateI;
    public final r2.b1_2 groupState;
    public final r2.b1_2 categoryState;
}
