package app.media2;

/**
 * Holds the arguments for CinemaTvPlayerScreenKt.SearchField and passes them on each time it is
 * invoked.
 */
public final class ScreenContentLambda2 implements vi.e_2 {
    public final String title;
    public final vi.c_2 onAction;
    public final vi.a_2 onClose;
    public final i3.t_2 style;
    public final d3.s_2 modifier;
    public final String subtitle;
    public final float startWeight;
    public final float endWeight;
    public final int changedBits;
    public final int defaultBits;

    public ScreenContentLambda2(String title, vi.c_2 onAction, vi.a_2 onClose, i3.t_2 style, d3.s_2 modifier, String subtitle, float startWeight, float endWeight, int changedBits, int defaultBits) {
        this.title = title;
        this.onAction = onAction;
        this.onClose = onClose;
        this.style = style;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.startWeight = startWeight;
        this.endWeight = endWeight;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        r2.n_2 composer2 = (r2.n_2) composer;
        ((Integer) changed).getClass();
        int changedFlags = r2.b_2.I(this.changedBits | 1);
        CinemaTvPlayerScreenKt.SearchField(title, onAction, onClose, style, modifier,
                subtitle, startWeight, endWeight, composer2, changedFlags, defaultBits);
        return hi.a0_2.a;
    }
}
