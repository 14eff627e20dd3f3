package app.media2;

public final class ResetStateAction2 implements vi.a_2 {

    public final int mode;
    public final Channel state;
    public final r2.b1_2 dismissedState;
    public final r2.b1_2 selectedState;

    public ResetStateAction2(Channel state, r2.b1_2 dismissedState, r2.b1_2 selectedState, int mode) {
        this.mode = mode;
        this.state = state;
        this.dismissedState = dismissedState;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke() {
        // Both modes end the same way: the dismissed state is null and the selected state holds
        // this channel.
        switch (this.mode) {
            case 0:
                this.dismissedState.setValue(null);
                this.selectedState.setValue(this.state);
                break;
            default:
                this.dismissedState.setValue(null);
                this.selectedState.setValue(this.state);
                break;
        }
        return hi.a0_2.a;
    }
}
