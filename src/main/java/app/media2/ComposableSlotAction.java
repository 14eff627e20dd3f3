package app.media2;

/**
 * Recomposition callback that calls one of two AddSourceDialog variants with the same captured
 * arguments. Kind 0 picks the MediaUtils one; any other kind picks BrowseScreen.
 */
public final class ComposableSlotAction implements vi.e_2 {
    public final int kind;
    public final RayApiClient owner;
    public final vi.a_2 content;
    public final vi.e_2 header;
    public final vi.e_2 center;
    public final vi.e_2 footer;
    public final vi.e_2 actions;
    public final vi.e_2 extras;
    public final int changedBits;

    public ComposableSlotAction(RayApiClient owner, vi.a_2 composeModifier, vi.e_2 slotAction, vi.e_2 slotAction2, vi.e_2 slotAction3, vi.e_2 slotAction4, vi.e_2 slotAction5, int changed, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.content = composeModifier;
        this.header = slotAction;
        this.center = slotAction2;
        this.footer = slotAction3;
        this.actions = slotAction4;
        this.extras = slotAction5;
        this.changedBits = changed;
    }

    @Override
    public final Object invoke(Object $composer, Object changed) {
        if (this.kind != 0) {
            r2.n_2 composer = (r2.n_2) $composer;
            ((Integer) changed).intValue();
            // The changed argument given to invoke is not forwarded. The stored changedBits, with
            // bit 0 set, goes through r2.b_2.I instead.
            BrowseScreen.AddSourceDialog(this.owner, this.content, this.header, this.center, this.footer, this.actions, this.extras, composer, r2.b_2.I(changedBits | 1));
        } else {
            r2.n_2 composer = (r2.n_2) $composer;
            ((Integer) changed).intValue();
            MediaUtils.AddSourceDialog(this.owner, this.content, this.header, this.center, this.footer, this.actions, this.extras, composer, r2.b_2.I(changedBits | 1));
        }
        return hi.a0_2.a;
    }
}
