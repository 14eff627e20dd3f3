package app.media2;

public final class LaunchPlaybackAction implements vi.a_2 {
    public final StudioQueue viewModel;
    public final gj.y_2 session;
    public final r2.b1_2 inputState;

    public final int variant;

    public LaunchPlaybackAction(StudioQueue studioQueue, gj.y_2 coroutineScope, r2.b1_2 mutableState, int variant) {
        this.variant = variant;
        this.viewModel = studioQueue;
        this.session = coroutineScope;
        this.inputState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 map to SuspendDelegate variants 0 and 2. Every other variant maps to 3,
        // so SuspendDelegate variant 1 is never built here. Each variant launches through
        // launchWithState with the same scope and state.
        switch (this.variant) {
            case 0: {
                SuspendDelegate action = new SuspendDelegate(this.viewModel, null, 0);
                ImportCounts.launchWithState(this.session, this.inputState, action);
                break;
            }
            case 1: {
                SuspendDelegate action = new SuspendDelegate(this.viewModel, null, 2);
                ImportCounts.launchWithState(this.session, this.inputState, action);
                break;
            }
            default: {
                SuspendDelegate action = new SuspendDelegate(this.viewModel, null, 3);
                ImportCounts.launchWithState(this.session, this.inputState, action);
                break;
            }
        }
        return hi.a0_2.a;
    }
}
