package app.media2;

public final class IconComposable implements vi.e_2 {

    public final q3.e_2 icon;
    public final String contentDescription;
    public final float iconSize;

    public IconComposable(float iconSize, q3.e_2 icon, String contentDescription) {
        this.iconSize = iconSize;
        this.icon = icon;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        r2.n_2 composer = (r2.n_2) composerArg;
        r2.r_2 g;
        // When the low two bits of changed equal 2 and g.E() is true, g.V() is called and nothing
        // is drawn.
        if ((3 & ((Number) changedArg).intValue()) == 2) {
            g = (r2.r_2) composer;
            if (g.E()) {
                g.V();
                return hi.a0_2.a;
            }
        }
        long longValue = k3.r_2.e;

        // Icons smaller than 40 get size 24, the rest 27. For example, 39.9 gives 24 and 40 gives
        // 27; NaN also gives 27.
        int v = 27;
        if (Float.compare(this.iconSize, (float) 40) < 0) {
            v = 24;
        }
        d3.s_2 modifier = d3.p_2.U;
        o2.u3_2.b(this.icon, this.contentDescription, androidx.compose.foundation.layout.d_2.q(modifier, (float) v), longValue, composer, 0, 0);
        return hi.a0_2.a;
    }
}
