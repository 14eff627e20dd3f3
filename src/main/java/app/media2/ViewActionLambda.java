package app.media2;

/**
 * Deferred composable call. Kinds 0 and 1 make the same dialog call. Any other kind calls o2.k2.j,
 * with first as the modifier and second as an extra callback.
 */
public final class ViewActionLambda implements vi.e_2 {
    public final Object viewModel;
    public final Object first;
    public final boolean enabled;
    public final boolean expanded;
    public final boolean required;
    public final String label;
    public final vi.a_2 onClick;
    public final vi.a_2 onLongClick;
    public final int kind;
    public final Object second;

    @Override
    public final Object invoke(Object composerArg, Object value) {
        switch (this.kind) {
            case 0:
                String first = (String) this.first;
                String second = (String) this.second;
                vi.c_2 viewModel = (vi.c_2) this.viewModel;
                r2.n_2 composer = (r2.n_2) composerArg;
                ((Integer) value).getClass();
                // The mask passed on is the constant 1 for both dialog kinds, whatever value the
                // constructor received.
                ConstantsKt.deleteAccountDialog(this.label, first, this.enabled, second, this.expanded, this.required, viewModel, this.onClick, this.onLongClick, composer, r2.b_2.I(1));
                break;
            case 1:
                String first2 = (String) this.first;
                String second2 = (String) this.second;
                vi.c_2 viewModel2 = (vi.c_2) this.viewModel;
                r2.n_2 composer2 = (r2.n_2) composerArg;
                ((Integer) value).getClass();
                ConstantsKt.deleteAccountDialog(this.label, first2, this.enabled, second2, this.expanded, this.required, viewModel2, this.onClick, this.onLongClick, composer2, r2.b_2.I(1));
                break;
            default:
                d3.s_2 modifier = (d3.s_2) this.first;
                vi.a_2 second3 = (vi.a_2) this.second;
                o2.l1_2 viewModel3 = (o2.l1_2) this.viewModel;
                r2.n_2 composer3 = (r2.n_2) composerArg;
                ((Integer) value).getClass();
                // The mask here is the constant 7.
                o2.k2.j(modifier, this.enabled, this.expanded, this.required, this.label, this.onClick, this.onLongClick, second3, viewModel3, composer3, r2.b_2.I(7));
                break;
        }
        return hi.a0_2.a;
    }

    /**
     * Sets kind 2, so first must be a modifier and second a vi.a_2 for the casts in invoke.
     */
    public ViewActionLambda(d3.s_2 modifier, boolean enabled, boolean expanded, boolean required, String label, vi.a_2 onClick, vi.a_2 onLongClick, vi.a_2 action, o2.l1_2 viewModel, int changed) {
        this.kind = 2;
        this.first = modifier;
        this.enabled = enabled;
        this.expanded = expanded;
        this.required = required;
        this.label = label;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.second = action;
        this.viewModel = viewModel;
    }

    /**
     * kind is taken from the caller. For kinds 0 and 1, invoke expects first and second to be
     * Strings and viewModel a vi.c_2.
     */
    public ViewActionLambda(String label, String first, boolean enabled, String second, boolean expanded, boolean required, vi.c_2 viewModel, vi.a_2 onClick, vi.a_2 onLongClick, int changed, int kind) {
        this.kind = kind;
        this.label = label;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
        this.expanded = expanded;
        this.required = required;
        this.viewModel = viewModel;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }
}
