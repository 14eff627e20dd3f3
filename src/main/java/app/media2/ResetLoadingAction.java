package app.media2;

public final class ResetLoadingAction implements vi.a_2 {
    public final boolean enabled;
    public final boolean active;
    public final gj.y_2 scope;
    public final r2.b1_2 loadingState;
    public final i3.t_2 playerControlsView;

    public ResetLoadingAction(boolean z, boolean z1, gj.y_2 scope, r2.b1_2 mutableState, i3.t_2 playerControlsView) {
        this.enabled = z;
        this.active = z1;
        this.scope = scope;
        this.loadingState = mutableState;
        this.playerControlsView = playerControlsView;
    }

    @Override
    public final Object invoke() {
        // Loading is cleared on every call, before enabled and active are checked.
        this.loadingState.setValue(Boolean.FALSE);
        // The delayed release starts on scope only when enabled and active are both true.
        if (this.enabled && this.active) {
            DelayedReleaseCoroutine delayedReleaseCoroutine = new DelayedReleaseCoroutine(this.playerControlsView, null, 3);
            gj.f1_2.r(this.scope, null, null, delayedReleaseCoroutine, 3);
        }
        return hi.a0_2.a;
    }
}
