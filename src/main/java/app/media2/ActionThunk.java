package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Passes the captured argument to the captured callback. */
public final class ActionThunk implements Function0 {
    public final Function1 action;
    public final RayChannel argument;

    public ActionThunk(Function1 action, RayChannel argument, int kind) {
        this.kind = kind;
        this.action = action;
        this.argument = argument;


    }

    public final int kind;

    @Override
    public final Object invoke() {
        // Every kind, including unknown values, does the same thing: it calls action with argument
        // once and returns Unit.INSTANCE.
        switch (kind) {
            case 0:
        action.invoke(argument);
      return Unit.INSTANCE;
            case 1:
        action.invoke(argument);
      return Unit.INSTANCE;
            case 2:
        action.invoke(argument);
      return Unit.INSTANCE;
            default:
        action.invoke(argument);
      return Unit.INSTANCE;
        }
    }
}
