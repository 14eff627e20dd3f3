package app.media2;

import java.util.List;

public final class SetStateAction implements vi.a_2 {
    public final int variant;
    public final RayChannel value;
    public final r2.b1_2 state;

    public SetStateAction(RayChannel hub, r2.b1_2 mutableState, int variant) {
        this.variant = variant;
        this.value = hub;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        hi.a0_2 unit = hi.a0_2.a;
        RayChannel hub = this.value;
        r2.b1_2 state = this.state;
        // Every variant stores hub in the state. Variants 2 and above first read
        // BrowseScreen.navItems, which makes Java initialize BrowseScreen before the store if that
        // has not happened yet.
        switch (this.variant) {
            case 0: {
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
