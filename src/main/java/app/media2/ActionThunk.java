package app.media2;

/** Passes the captured argument to the captured callback. */
public final class ActionThunk implements vi.a_2 {
    public final vi.c_2 action;
    public final RayChannel argument;

    public ActionThunk(vi.c_2 action, RayChannel argument, int kind) {
        this.kind = kind;
        this.action = action;
        this.argument = argument;


    }

    public final int kind;

    @Override
    public final Object invoke() {
        // Every kind, including unknown values, does the same thing: it calls action with argument
        // once and returns hi.a0_2.a.
        switch (kind) {
            case 0:
        action.invoke(argument);
      return hi.a0_2.a;
            case 1:
        action.invoke(argument);
      return hi.a0_2.a;
            case 2:
        action.invoke(argument);
      return hi.a0_2.a;
            default:
        action.invoke(argument);
      return hi.a0_2.a;
        }
    }
}
