package app.media2;

public final class ThemedContentLambda2 implements vi.e_2 {
    public final int caseId;
    public final boolean enabled;
    public final vi.a_2 onClick;
    public final vi.a_2 onDismiss;
    public final vi.a_2 onLongClick;
    public final Channel channel;

    public ThemedContentLambda2(Channel channel, boolean z, vi.a_2 onClick, vi.a_2 onLongClick, vi.a_2 onDismiss, int i, int i2) {
        this.caseId = i2;
        this.channel = channel;
        this.enabled = z;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // caseId 0 draws channelCard; every other value draws RecordingHeader with the same
        // channel, flag and three callbacks.
        switch (this.caseId) {
            case 0:
                r2.n_2 composer = (r2.n_2) obj;
                ((Integer) obj2).intValue();
                // Always passes 1 to I, whatever flags the caller supplied.
                int updateChangedFlags = r2.b_2.I(1);
                MediaUtils.channelCard(this.channel, this.enabled, this.onClick, this.onLongClick, this.onDismiss, composer, updateChangedFlags);
                break;
            default:
                r2.n_2 composer2 = (r2.n_2) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = r2.b_2.I(1);
                MediaUtils.RecordingHeader(this.channel, this.enabled, this.onClick, this.onLongClick, this.onDismiss, composer2, updateChangedFlags2);
                break;
        }
        return hi.a0_2.a;
    }
}
