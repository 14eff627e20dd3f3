package app.media2;

public final class ContentLambda4 implements vi.e_2 {
    public final int caseId;
    public final vi.e_2 content;
    public final int flags;
    public final vi.a_2 onAction;
    public final vi.c_2 modifier;
    public final Channel channel;

    public ContentLambda4(Channel channel, vi.e_2 onEvent, vi.a_2 onAction, vi.c_2 onItemClick, int i, int i2) {
        this.caseId = i2;
        this.channel = channel;
        this.content = onEvent;
        this.onAction = onAction;
        this.modifier = onItemClick;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // caseId 0 draws ProviderSection; any other value draws PlaylistTracks with the same
        // channel and callbacks.
        switch (this.caseId) {
            case 0:
                r2.n_2 composer = (r2.n_2) obj;
                ((Integer) obj2).intValue();
                // OR-ing 1 ensures bit 1 is set in the value passed to I, whatever flags holds;
                // for example, flags 6 gives 7.
                int updateChangedFlags = r2.b_2.I(this.flags | 1);
                MediaUtils.ProviderSection(this.channel, this.content, this.onAction, this.modifier, composer, updateChangedFlags);
                break;
            default:
                r2.n_2 composer2 = (r2.n_2) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = r2.b_2.I(this.flags | 1);
                AuthHelpers.PlaylistTracks(this.channel, this.content, this.onAction, this.modifier, composer2, updateChangedFlags2);
                break;
        }
        return hi.a0_2.a;
    }
}
