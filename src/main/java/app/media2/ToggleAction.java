package app.media2;

public final class ToggleAction implements vi.a_2 {
    public final int mode;

    public final r2.z0_2 state;

    public ToggleAction(r2.z0_2 state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int intValue;
        r2.g1_2 editState;
        int mode;

        mode = this.mode;
        switch (mode) {
            case 0:
                editState = (r2.g1_2) this.state;
                // Flips between states: 1 becomes 0, and any other value becomes 1.
                int nextValue = 1;
                intValue = editState.h();
                if (intValue == 1) {
                    nextValue = 0;
                }
                editState.i(nextValue);
                break;
            case 1:
                com.google.gson.internal.d_2 gsonDefaults = GsonHolder.defaultInstance;
                editState = (r2.g1_2) this.state;
                f.e_2.v(editState, 1);
                break;
            // Mode 1 and every other mode make the same call with 1.
            default:
                editState = (r2.g1_2) this.state;
                f.e_2.v(editState, 1);
                break;
        }
        return hi.a0_2.a;
    }
}
