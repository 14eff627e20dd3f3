/*
 * Callback that first clears dismissedState and then writes the captured channel into
 * selectedState; every mode value runs these same two writes. Because of this order, anything
 * reading both states after the call sees no dismissed value and the new selection.
 */
package app.media2;

public final class ResetStateAction2 implements kotlin.jvm.functions.Function0 {

    public final int mode;
    public final RayChannel state;
    public final androidx.compose.runtime.MutableState dismissedState;
    public final androidx.compose.runtime.MutableState selectedState;

    public ResetStateAction2(RayChannel state, androidx.compose.runtime.MutableState dismissedState, androidx.compose.runtime.MutableState selectedState, int mode) {
        this.mode = mode;
        this.state = state;
        this.dismissedState = dismissedState;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke() {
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
        return kotlin.Unit.INSTANCE;
    }
}
