package app.media2;

/**
 * Holds every argument of ChannelActionSheet so the same call can be repeated later with unchanged
 * values. The trailing int constructor argument is not stored.
 */
public final class PlaybackSetupAction implements vi.e_2 {
    public final ChannelEntry map;
    public final boolean after;
    public final String framePresent;
    public final ProviderImportProgress cinemaId;
    public final boolean reset;
    public final vi.a_2 accepted;
    public final vi.a_2 clear;
    public final vi.a_2 preview;
    public final vi.a_2 state;
    public final vi.a_2 queueSync;
    public final vi.a_2 queueEmpty;

    public PlaybackSetupAction(ChannelEntry map, boolean after, String framePresent, ProviderImportProgress cinemaId, boolean reset, vi.a_2 accepted, vi.a_2 clear, vi.a_2 preview, vi.a_2 state, vi.a_2 queueSync, vi.a_2 queueEmpty, int i) {
        this.map = map;
        this.after = after;
        this.framePresent = framePresent;
        this.cinemaId = cinemaId;
        this.reset = reset;
        this.accepted = accepted;
        this.clear = clear;
        this.preview = preview;
        this.state = state;
        this.queueSync = queueSync;
        this.queueEmpty = queueEmpty;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        ((Integer) obj2).intValue();
        // The incoming int is ignored. The flags passed on always come from the constant 1.
        int updateChangedFlags = r2.b_2.I(1);
        BrowseScreen.ChannelActionSheet(this.map, this.after, this.framePresent, this.cinemaId, this.reset, this.accepted, this.clear, this.preview, this.state, this.queueSync, this.queueEmpty, composer, updateChangedFlags);
        return hi.a0_2.a;
    }
}
