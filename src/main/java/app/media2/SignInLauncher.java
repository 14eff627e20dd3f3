package app.media2;

/**
 * Runs the sign-in work in scope when invoked. The callback and all five flows go unchanged to
 * SyncChannelsContinuation.
 */
public final class SignInLauncher implements vi.Function0 {
    public final int mode;
    public final gj.CoroutineScope scope;
    public final RayApiClient repository;
    public final vi.c_2 onComplete;
    public final r2.b1_2 stateFlow;
    public final r2.b1_2 errorFlow;
    public final r2.b1_2 codeFlow;
    public final r2.b1_2 emailFlow;
    public final r2.b1_2 resultFlow;

    public SignInLauncher(gj.CoroutineScope scope, RayApiClient repository, vi.c_2 onComplete, r2.b1_2 stateFlow, r2.b1_2 errorFlow, r2.b1_2 codeFlow, r2.b1_2 emailFlow, r2.b1_2 resultFlow, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.repository = repository;
        this.onComplete = onComplete;
        this.stateFlow = stateFlow;
        this.errorFlow = errorFlow;
        this.codeFlow = codeFlow;
        this.emailFlow = emailFlow;
        this.resultFlow = resultFlow;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Mode 0 passes 1 as the last argument, and every other mode passes 0, so the two
                // numbers are inverted.
                gj.f1_2.r(this.scope, null, null, new SyncChannelsContinuation(this.repository, this.onComplete, this.stateFlow, this.errorFlow, this.codeFlow, this.emailFlow, this.resultFlow, null, 1), 3);
                return hi.Unit.INSTANCE;
            default:
                gj.f1_2.r(this.scope, null, null, new SyncChannelsContinuation(this.repository, this.onComplete, this.stateFlow, this.errorFlow, this.codeFlow, this.emailFlow, this.resultFlow, null, 0), 3);
                return hi.Unit.INSTANCE;
        }
    }
}
