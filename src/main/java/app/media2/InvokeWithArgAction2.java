/*
 * Defers a call of a one-argument action with a fixed ExperienceType, for places that expect a
 * no-argument callback. Each invoke calls action once and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InvokeWithArgAction2 implements Function0 {
    public final int mode;
    public final ExperienceType argument;
    public final Function1 action;


    public InvokeWithArgAction2(Function1 action, ExperienceType argument, int mode) {
        this.mode = mode;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Both branches make the same call, so mode does not change what happens.
        switch (this.mode) {
            case 0:
                this.action.invoke(this.argument);
                break;

            default:
                this.action.invoke(this.argument);
                break;
        }
        return Unit.INSTANCE;

    }
}
