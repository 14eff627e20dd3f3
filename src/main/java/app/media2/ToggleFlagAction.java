/*
 * A Function0 over a Boolean state. Mode 1 flips the state, any other mode clears it to false, and
 * when disabled is true neither mode changes anything.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ToggleFlagAction implements Function0 {
    public final int mode;
    public final boolean disabled;
    public final MutableState state;

    public ToggleFlagAction(boolean disabled, MutableState state, int i) {
        this.mode = i;
        this.disabled = disabled;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 1:
                if (!this.disabled) {
                    // The new value is the negation of ToggleState.isOn(state), so a true state
                    // becomes false and a false one becomes true.
                    this.state.setValue(Boolean.valueOf(!ToggleState.isOn(this.state)));
                }
                return Unit.INSTANCE;
            default:
                if (!this.disabled) {
                    this.state.setValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
        }
    }
}
