package app.media2;

/**
 * Holds the arguments for SectionSheet so it can be called again with the same values.
 */
public final class ComposeStatusInvoker implements vi.e_2 {
    public final String $title;
    public final String $subtitle;
    public final vi.a_2 $onClick;
    public final int $iconRes;
    public final z2.c_2 $advanced;
    public final int $$changed;
    public final int $$default;

    public ComposeStatusInvoker(String str, String str2, vi.a_2 function0, int i, z2.c_2 advanced, int i2, int i3) {
        this.$title = str;
        this.$subtitle = str2;
        this.$onClick = function0;
        this.$iconRes = i;
        this.$advanced = advanced;
        this.$$changed = i2;
        this.$$default = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        // Only $$changed gets its low bit set; $$default is passed unchanged.
        int changed = r2.b_2.I(this.$$changed | 1);
        StudioSubtitleUi.SectionSheet(this.$title, this.$subtitle, this.$onClick, this.$iconRes, this.$advanced, composer, changed, this.$$default);
        return hi.a0_2.a;
    }
}
