package app.media2;

import java.util.List;
import java.util.Set;

/**
 * Kind 0 stores value directly. Other kinds pass the current Set and value to ii.c0_2.b and store
 * the result.
 */
public final class SetValueAction implements vi.a_2 {
    public final int value;
    public final r2.b1_2 stateFlow;

    public SetValueAction(int value, r2.b1_2 stateFlow, int kind) {
        this.kind = kind;
        this.value = value;
        this.stateFlow = stateFlow;
    }

    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
        Integer index = value;
                List items = BrowseScreen.items;
                stateFlow.setValue(index);
                return hi.a0_2.a;
            default:
        List items1 = BrowseScreen.items;
                // The held value must be a Set, or the cast throws.
                stateFlow.setValue(ii.c0_2.b((Set) stateFlow.getValue(), value));
                return hi.a0_2.a;
        }
    }
}
