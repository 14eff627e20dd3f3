package app.media2;

/**
 * A suspend lambda that returns its Boolean argument and never suspends.
 */
public final class BooleanSuspendLambda extends ni.j implements vi.e_2 {
    public boolean result;

    public BooleanSuspendLambda(int arity, li.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final li.d_2 create(Object value, li.d_2 completion) {
        // Each call gets a new instance, so result is never shared between calls.
        BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, completion);
        // A null argument throws NullPointerException when it is unboxed.
        lambda.result = (Boolean)value;
        return lambda;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Boolean flag = (Boolean)value;
        flag.booleanValue();
        return ((BooleanSuspendLambda) this.create(flag, (li.d_2)completion)).invokeSuspend(hi.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object suspended) {
        mi.a_2 marker = mi.a_2.COROUTINE_SUSPENDED;
        kd.xc_2.c(suspended);
        return this.result;
    }
}
