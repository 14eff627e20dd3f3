package app.media2;

/**
 * Wraps a CloseButton call so it can be replayed later with the arguments captured at
 * construction.
 */
public final class FloatFieldContent implements vi.e_2 {
    public final vi.a_2 onClick;
    public final d3.s_2 modifier;
    public final float width;
    public final float height;
    public final boolean enabled;
    public final String label;
    public final int changedFlags;
    public final int defaultFlags;

    public FloatFieldContent(vi.a_2 onClick, d3.s_2 modifier, float width, float height, boolean enabled, String label, int changedFlags, int defaultFlags) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.label = label;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        ((Number) obj2).intValue();
        // The lowest bit of changedFlags is always set, so 4 becomes 5 and 5 stays 5. defaultFlags
        // passes through unchanged.
        ChipComponents.CloseButton(this.onClick, this.modifier, this.width, this.height, this.enabled, this.label, composer, r2.b_2.I(this.changedFlags | 1), this.defaultFlags);
        return hi.a0_2.a;
    }
}
