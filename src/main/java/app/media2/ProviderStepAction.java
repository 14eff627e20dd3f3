package app.media2;

/**
 * kind 0 renders stepText, kind 1 renders primaryText, and any other value renders secondaryText.
 * The r2.b_2.I argument is 1 for primaryText and 7 otherwise.
 */
public final class ProviderStepAction implements vi.e_2 {
    public final int kind;
    public final String text;
    public final d3.s_2 modifier;

    public ProviderStepAction(int flags, int kind, d3.s_2 modifier, String str) {
        this.kind = kind;
        this.text = str;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        switch (this.kind) {
            case 0: {
                int changed = r2.b_2.I(7);
                ProviderStepTexts.stepText(this.text, this.modifier, composer, changed);
                break;
            }
            case 1: {
                int changed = r2.b_2.I(1);
                ProviderTexts.primaryText(this.text, this.modifier, composer, changed);
                break;
            }
            default: {
                int changed = r2.b_2.I(7);
                ProviderTexts.secondaryText(this.text, this.modifier, composer, changed);
                break;
            }
        }
        return hi.a0_2.a;
    }
}
