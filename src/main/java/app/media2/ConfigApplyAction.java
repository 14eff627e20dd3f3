package app.media2;

/**
 * Calls SelectionIndicator again with the captured arguments. Both kinds make the same call.
 */
public final class ConfigApplyAction implements vi.e_2 {
    public final int kind;
    public final d3.s_2 source;
    public final boolean selected;
    public final long index;
    public final int count;
    public final int state;

    public ConfigApplyAction(d3.s_2 modifier, boolean z, long j, int i, int i2, int i3) {
        this.kind = i3;
        this.source = modifier;
        this.selected = z;
        this.index = j;
        this.count = i;
        this.state = i2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        r2.n_2 currentComposer = (r2.n_2) composer;
        switch (this.kind) {
            case 0:
                {
                    // The low bit of count is forced on before conversion. For example, count 6 is
                    // passed on as 7.
                    int changedFlags = r2.b_2.I(this.count | 1);
                    AppUtils.SelectionIndicator(this.source, this.selected, this.index, currentComposer, changedFlags, this.state);
                    break;
                }
            default:
                {
                    // Same call as kind 0.
                    int changedFlags = r2.b_2.I(this.count | 1);
                    AppUtils.SelectionIndicator(this.source, this.selected, this.index, currentComposer, changedFlags, this.state);
                    break;
                }
        }
        return hi.a0_2.a;
    }
}
