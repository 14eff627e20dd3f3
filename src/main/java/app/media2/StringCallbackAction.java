/*
 * Zero-argument action that hands one fixed message to a one-argument callback, so code that takes
 * a no-argument action can report that message; the callback's return value is discarded.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringCallbackAction implements Function0<Unit> {
    public final int kind;

    public final Function1 callback;
    public final String message;

    /**
     * Arguments arrive as callback, message, kind; neither reference is checked here.
     */
    public StringCallbackAction(Function1 callback, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final Unit invoke() {
        // Every kind, including values other than 0, passes message to callback once and returns
        // Unit.INSTANCE.
        switch (kind) {
            case 0: {
                this.callback.invoke(this.message);
                return Unit.INSTANCE;
            }
            default: {
                this.callback.invoke(this.message);
                return Unit.INSTANCE;
            }
        }
    }
}
