package app.media2;

/**
 * Mode 1 flips the flag and any other mode clears it. While disabled, neither mode changes the
 * state.
 */
public final class ToggleFlagAction implements vi.a_2 {
    public final int mode;
    public final boolean disabled;
    public final r2.b1_2 state;

    public ToggleFlagAction(boolean disabled, r2.b1_2 state, int i) {
        this.mode = i;
        this.disabled = disabled;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 1:
                if (!this.disabled) {
                    this.state.setValue(Boolean.valueOf(!ToggleState.isOn(this.state)));
                }
                return hi.a0_2.a;
            default:
                if (!this.disabled) {
                    this.state.setValue(Boolean.FALSE);
                }
                return hi.a0_2.a;
        }
    }
}
