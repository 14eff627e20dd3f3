package app.media2;

/**
 * Holds the arguments for ConstantsKt.actionChip and passes them on each time it is invoked.
 */
public final class PlayerContentLambda2 implements vi.e_2 {
    public final String label;
    public final vi.a_2 onClick;
    public final long startValue;
    public final long endValue;
    public final d3.s_2 modifier;
    public final boolean enabled;
    public final boolean selected;
    public final int changedBits;
    public final int defaultBits;

    public PlayerContentLambda2(String label, vi.a_2 onClick, long startValue, long endValue,
                           d3.s_2 modifier, boolean enabled, boolean selected,
                           int changedBits, int defaultBits) {
        this.label = label;
        this.onClick = onClick;
        this.startValue = startValue;
        this.endValue = endValue;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        r2.n_2 composer2 = (r2.n_2) composer;
        ((Integer) changed).getClass();
        int changedFlags = r2.b_2.I(this.changedBits | 1);
        ConstantsKt.actionChip(label, onClick, startValue, endValue,
                modifier, enabled, selected, composer2, changedFlags, defaultBits);
        return hi.a0_2.a;
    }
}
