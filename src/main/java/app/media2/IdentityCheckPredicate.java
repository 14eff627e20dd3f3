/*
 * Predicate that reads the state's current value and reports whether it is the very same object as
 * expected. It compares with reference equality (==), not equals. Every matchMode value follows
 * the same path.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class IdentityCheckPredicate implements Function0 {
    public final int matchMode;
    public final Object expected;
    public final MutableState state;

    public IdentityCheckPredicate(int i, Object expected, MutableState state) {
        this.matchMode = i;
        this.expected = expected;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.matchMode) {
            case 0: {
                Object value = this.state.getValue();
                return this.expected == value;
            }
            default: {
                Object value = this.state.getValue();
                return this.expected == value;
            }
        }
    }
}
