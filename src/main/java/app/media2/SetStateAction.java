/*
 * Callback that writes the captured channel into the captured mutable state and returns Unit.
 * Every variant branch stores the same value into the same state.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetStateAction implements Function0 {
    public final int variant;
    public final RayChannel value;
    public final MutableState state;

    public SetStateAction(RayChannel hub, MutableState mutableState, int variant) {
        this.variant = variant;
        this.value = hub;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        RayChannel hub = this.value;
        MutableState state = this.state;
        switch (this.variant) {
            case 0: {
                // Writing a MutableState value notifies Compose readers of that state, which may
                // then recompose.
                state.setValue(hub);
                return unit;
            }
            case 1: {
                state.setValue(hub);
                return unit;
            }
            case 2: {
                List items = BrowseScreen.navItems;
                state.setValue(hub);
                return unit;
            }
            default: {
                List items2 = BrowseScreen.navItems;
                state.setValue(hub);
                return unit;
            }
        }
    }
}
