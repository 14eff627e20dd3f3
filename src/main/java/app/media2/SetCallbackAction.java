/*
 * Zero-argument action that hands its stored Set to the stored Function1. Both kinds make the same
 * call, so kind does not change the result.
 */
package app.media2;

import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SetCallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final Set items;

    public SetCallbackAction(Function1 valueCallback, Set set, int i) {
        // The set reference is stored as given, and the same object is passed to the callback on
        // each call.
        this.kind = i;
        this.callback = valueCallback;
        this.items = set;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.items);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.items);
                return Unit.INSTANCE;
        }
    }
}
