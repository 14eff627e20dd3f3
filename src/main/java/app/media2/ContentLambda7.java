package app.media2;

/**
 * Callback that re-invokes a composable with the stored arguments. mode picks which one.
 */
public final class ContentLambda7 implements vi.e_2 {
    public final int mode;

    public final String label;

    public final boolean enabled;

    public final d3.s_2 style;

    public final vi.a_2 content;

    public final boolean flag;

    public final int firstInt;

    public final int secondInt;

    /**
     * This constructor always uses mode 2. It takes flag before content; the eight-argument
     * constructor takes them the other way round.
     */
    public ContentLambda7(String label, boolean enabled, d3.s_2 style, boolean flag, vi.a_2 content, int firstInt, int secondInt) {
        this.mode = 2;
        this.label = label;
        this.enabled = enabled;
        this.style = style;
        this.flag = flag;
        this.content = content;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    public ContentLambda7(String label, boolean enabled, d3.s_2 style, vi.a_2 content, boolean flag, int firstInt, int secondInt, int mode) {
        this.mode = mode;
        this.label = label;
        this.enabled = enabled;
        this.style = style;
        this.content = content;
        this.flag = flag;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                r2.n_2 composer = (r2.n_2) composerArg;
                // The lowest bit of firstInt is always set before conversion, while secondInt is
                // passed unchanged. All three branches follow this pattern.
                MediaUtils.CatalogueToggle(r2.b_2.I(this.firstInt | 1), this.secondInt, this.style, this.label, composer, this.content, this.enabled, this.flag);
                break;
            }
            case 1: {
                r2.n_2 composer = (r2.n_2) composerArg;
                BrowseScreen.ProgressLabel(r2.b_2.I(this.firstInt | 1), this.secondInt, this.style, this.label, composer, this.content, this.enabled, this.flag);
                break;
            }
            // Any mode other than 0 or 1 renders ActionButton.
            default: {
                r2.n_2 composer = (r2.n_2) composerArg;
                OpenSourceNoticesKt.ActionButton(r2.b_2.I(this.firstInt | 1), this.secondInt, this.style, this.label, composer, this.content, this.enabled, this.flag);
                break;
            }
        }
        return hi.a0_2.a;
    }
}
