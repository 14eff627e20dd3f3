package app.media2;

/**
 * Passes the stored context to gj.f1_2.k and returns the unit value. The index is kept alongside
 * it.
 */
public final class ContextCallAction implements vi.a_2 {
    public final int index;
    public final li.i_2 context;

    public ContextCallAction(int index, li.i_2 coroutineContext) {
        this.index = index;
        this.context = coroutineContext;
    }

    @Override
    public final Object invoke() {
        gj.f1_2.k(this.context);
        return hi.a0_2.a;
    }
}
