package app.media2;

/**
 * Calls MediaUtils.handleConsentResult. Kind 0 passes false and leaves state as it is. Kind 1
 * clears state to null and passes true.
 */
public final class ConsentResultAction implements vi.a_2 {
    public final int kind;
    public final RayChannelSource owner;
    public final gj.y_2 scope;
    public final r2.b1_2 state;
    public final r2.b1_2 flag;
    public final vi.f_2 callback;
    public final String key;
    public final RayApiClient source;
    public final vi.a_2 action;
    public final r2.b1_2 stateA;
    public final r2.b1_2 stateB;
    public final r2.b1_2 stateC;

    public ConsentResultAction(final RayChannelSource owner, final gj.y_2 scope, final r2.b1_2 state, final r2.b1_2 flag, final vi.f_2 callback, final String key, final RayApiClient source, final vi.a_2 action, final r2.b1_2 stateA, final r2.b1_2 stateB, final r2.b1_2 stateC) {
        super();
        this.kind = 0;
        this.owner = owner;
        this.scope = scope;
        this.state = state;
        this.flag = flag;
        this.callback = callback;
        this.key = key;
        this.source = source;
        this.action = action;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MediaUtils.handleConsentResult(this.scope, this.state, this.flag, this.callback, this.key, this.source, this.action, this.stateA, this.stateB, this.stateC, this.owner, false);
                break;
            }
            default: {
                // The state is cleared before the call, so handleConsentResult already sees null.
                this.state.setValue(null);
                MediaUtils.handleConsentResult(this.scope, this.state, this.flag, this.callback, this.key, this.source, this.action, this.stateA, this.stateB, this.stateC, this.owner, true);
                break;
            }
        }
        return hi.a0_2.a;
    }

    /**
     * The two constructors differ only in whether state or scope comes first. Taking state before
     * scope builds kind 1.
     */
    public ConsentResultAction(final RayChannelSource owner, final r2.b1_2 state, final gj.y_2 scope, final r2.b1_2 flag, final vi.f_2 callback, final String key, final RayApiClient source, final vi.a_2 action, final r2.b1_2 stateA, final r2.b1_2 stateB, final r2.b1_2 stateC) {
        super();
        this.kind = 1;
        this.owner = owner;
        this.state = state;
        this.scope = scope;
        this.flag = flag;
        this.callback = callback;
        this.key = key;
        this.source = source;
        this.action = action;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }
}
