/*
 * Function0 that updates one captured MutableState: kind 0 replaces its value with the captured
 * int, and every other kind removes that int from the Set the state holds.
 */
package app.media2;

import java.util.List;
import java.util.Set;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 stores value directly. Other kinds pass the current Set and value to SetsKt.minus and store
 * the result.
 */
public final class SetValueAction implements Function0 {
    public final int value;
    public final MutableState stateFlow;

    public SetValueAction(int value, MutableState stateFlow, int kind) {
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
                return Unit.INSTANCE;
            default:
        List items1 = BrowseScreen.items;
                // SetsKt.minus returns a new set, so the state receives a new object: {1, 2, 3}
                // minus 2 gives {1, 3}, and a value that is absent gives an equal set.
                stateFlow.setValue(SetsKt.minus((Set) stateFlow.getValue(), value));
                return Unit.INSTANCE;
        }
    }
}
