package app.media2;

/**
 * Holds the arguments for one of two row composables, chosen by routeKind.
 */
public final class ComposeRouteZero implements vi.e_2 {
    public final int routeKind;
    public final String routeId;
    public final long flags;
    public final d3.s_2 mediaSource;
    public final vi.a_2 onClick;
    public final int $$changed;

    public ComposeRouteZero(String str, long j, d3.s_2 mediaSource, vi.a_2 function0, int i, int i2) {
        this.routeKind = i2;
        this.routeId = str;
        this.flags = j;
        this.mediaSource = mediaSource;
        this.onClick = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 renders InfoChip; every other value renders DetailRow. Both get $$changed with
        // its low bit set.
        switch (this.routeKind) {
            case 0: {
                r2.n_2 composer = (r2.n_2) obj;
                int changed = r2.b_2.I(this.$$changed | 1);
                MediaLibraryKt.InfoChip(this.routeId, this.flags, this.mediaSource, this.onClick, composer, changed);
                break;
            }
            default: {
                r2.n_2 composer = (r2.n_2) obj;
                int changed = r2.b_2.I(this.$$changed | 1);
                MediaDialogs.DetailRow(this.routeId, this.flags, this.mediaSource, this.onClick, composer, changed);
                break;
            }
        }
        return hi.a0_2.a;
    }
}
