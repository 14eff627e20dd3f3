/*
 * Forwards a job item's id to a single-argument callback when invoked. Both kind branches do the
 * same thing and return Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueDispatchAction2 implements Function0 {
    public final int kind;
    public final Function1 onValue;
    public final StudioTvJob item;

    public ValueDispatchAction2(Function1 onValue, StudioTvJob item, int kind) {
        this.kind = kind;
        this.onValue = onValue;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;

        switch(n) {
            case 0: {
                // The id is read when invoke runs, not when the action is built, and the
                // callback's return value is discarded.
                String id = this.item.id;
                this.onValue.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                String itemId = this.item.id;
                this.onValue.invoke(itemId);
                return Unit.INSTANCE;
            }
        }
    }
}
