package app.media2;

/**
 * kind selects the callee. 0 calls AccountSection, 1 calls j2.x0_2.d, and any other value calls
 * j2.x0_2.g.
 */
public final class SwitchedContentLambda implements vi.e_2 {
    public final int kind;
    public final d3.s_2 modifier;
    public final z2.c_2 data;

    /**
     * kind is stored as given. Any value other than 0 or 1 takes the default branch.
     */
    public SwitchedContentLambda(d3.s_2 modifier, z2.c_2 data, final int flags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.data = data;
    }

    @Override
    public final Object invoke(Object p0 /* composer */, Object p1 /* changed */) {
        int kind = this.kind;
        d3.s_2 modifier = this.modifier;
        z2.c_2 data = this.data;
        switch (kind) {
            case 0:
            {
                r2.n_2 $composer = (r2.n_2) p0;
                ((Integer) p1).getClass();
                // All three branches pass the same constant 49 and ignore the value of p1.
                int mask$default = r2.b_2.I(49);
                app.media2.AccountSettingsScreens.AccountSection(modifier, data, $composer, mask$default);
                return hi.a0_2.a;
            }
            case 1:
            {
                r2.n_2 $composer = (r2.n_2) p0;
                ((Integer) p1).getClass();
                int mask$default = r2.b_2.I(49);
                j2.x0_2.d(modifier, data, $composer, mask$default);
                return hi.a0_2.a;
            }
            default:
            {
                r2.n_2 $composer = (r2.n_2) p0;
                ((Integer) p1).getClass();
                int mask$default = r2.b_2.I(49);
                j2.x0_2.g(modifier, data, $composer, mask$default);
                return hi.a0_2.a;
            }
        }
    }
}
