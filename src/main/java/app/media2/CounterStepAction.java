package app.media2;

/**
 * Moves the list by one step through scrollListTo. Kind 0 passes -1, and every other kind passes
 * +1.
 */
public final class CounterStepAction implements vi.a_2 {
    public final int kind;
    public final gj.y_2 controller;
    public final r2.b1_2 state;
    public final q1.v_2 session;

    public CounterStepAction(gj.y_2 coroutineScope, r2.b1_2 mutableState, q1.v_2 listState, int i) {
        this.kind = i;
        this.controller = coroutineScope;
        this.state = mutableState;
        this.session = listState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    q1.v_2 listState = this.session;
                    // The scope, state and list state are passed as captured.
                    OpenSourceNoticesKt.scrollListTo(this.controller, this.state, listState, -1);
                    return hi.a0_2.a;
                }
            default:
                {
                    q1.v_2 listState2 = this.session;
                    OpenSourceNoticesKt.scrollListTo(this.controller, this.state, listState2, 1);
                    return hi.a0_2.a;
                }
        }
    }
}
