/*
 * Runs two zero-argument actions, first then second, and returns Unit; every mode value takes the
 * same path.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SequentialAction implements Function0 {
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int mode;

    public SequentialAction(Function0 composeModifier, Function0 composeModifier2, int i) {
        this.mode = i;
        this.firstAction = composeModifier;
        this.secondAction = composeModifier2;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // If firstAction throws, secondAction does not run, because nothing here catches
                // the exception.
                this.firstAction.invoke();
                this.secondAction.invoke();
                return Unit.INSTANCE;
            case 1:
                this.firstAction.invoke();
                this.secondAction.invoke();
                return Unit.INSTANCE;
            default:
                this.firstAction.invoke();
                this.secondAction.invoke();
                return Unit.INSTANCE;
        }
    }
}
