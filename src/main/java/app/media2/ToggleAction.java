/*
 * Changes one Compose state, with the change chosen by mode. Mode 0 toggles an int state, modes 3
 * and 16 flip a Boolean state, and every other mode sets an int state to 1. Modes other than 3 and
 * 16 need a MutableIntState, or the cast fails.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public final class ToggleAction implements Function0 {
    public final int mode;

    public final MutableState state;

    public ToggleAction(MutableState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int intValue;
        MutableIntState editState;
        int mode;

        mode = this.mode;
        switch (mode) {
            case 0:
                editState = (MutableIntState) this.state;
                int nextValue = 1;
                intValue = editState.getIntValue();
                // Only 1 turns into 0; any other value, such as 0 or 2, becomes 1.
                if (intValue == 1) {
                    nextValue = 0;
                }
                editState.setIntValue(nextValue);
                break;
            case 1:
                // The outcome is the same as in the default branch: the int state becomes 1.
                com.google.gson.Gson gsonDefaults = GsonDefaults.instance;
                editState = (MutableIntState) this.state;
                editState.setIntValue(1);
                break;
            case 3:
            case 16:
                // Flips a flag (the network folder form's unencrypted HTTP row; kind 16 the library
                // screen's menu flag, which ScreenContent4 reads as a Boolean).
                this.state.setValue(!(Boolean) this.state.getValue());
                break;
            default:
                editState = (MutableIntState) this.state;
                editState.setIntValue(1);
                break;
        }
        return Unit.INSTANCE;
    }
}
