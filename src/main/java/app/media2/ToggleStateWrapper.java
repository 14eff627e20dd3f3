package app.media2;

/**
 * Holds a toggle call's arguments so the call can run again with the same values.
 */
public final class ToggleStateWrapper implements vi.e_2 {
    public final boolean flagA;
    public final boolean flagB;
    public final vi.a_2 onAction;
    public final int changedFlags;

    public ToggleStateWrapper(boolean flagA, boolean flagB, vi.a_2 onAction, int changedFlags) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        r2.n_2 composer = (r2.n_2)composerArg;
        ((Integer)changed).getClass();
        // Bit 0 of the stored flags is forced on. The incoming int is type-checked and never
        // forwarded.
        int flags = r2.b_2.I(this.changedFlags | 1);
        ChannelRenderer.ToggleContent(this.flagA, this.flagB, this.onAction, composer, flags);
        return hi.a0_2.a;
    }
}
