/*
 * A Function2 that takes a Composer and an Integer whose value is ignored. Each call forwards the
 * eleven stored fields in constructor order, followed by the Composer and the result of
 * updateChangedFlags(1), to BrowseScreen.ChannelActionSheet.
 */
package app.media2;

/**
 * Holds every argument of ChannelActionSheet (a saved source's card: the sheet is given the
 * source's import progress) so the same call can be repeated later with unchanged values. The
 * trailing int constructor argument is not stored.
 */
public final class PlaybackSetupAction implements kotlin.jvm.functions.Function2 {
    public final RayChannelSource map;
    public final boolean after;
    public final String framePresent;
    public final RayProviderImportProgress cinemaId;
    public final boolean reset;
    public final kotlin.jvm.functions.Function0 accepted;
    public final kotlin.jvm.functions.Function0 clear;
    public final kotlin.jvm.functions.Function0 preview;
    public final kotlin.jvm.functions.Function0 state;
    public final kotlin.jvm.functions.Function0 queueSync;
    public final kotlin.jvm.functions.Function0 queueEmpty;

    /**
     * Six parameters share the Function0 type, so their order here must match the parameter order
     * of ChannelActionSheet. A swap still compiles but routes each callback to the wrong slot.
     */
    public PlaybackSetupAction(RayChannelSource map, boolean after, String framePresent, RayProviderImportProgress cinemaId, boolean reset, kotlin.jvm.functions.Function0 accepted, kotlin.jvm.functions.Function0 clear, kotlin.jvm.functions.Function0 preview, kotlin.jvm.functions.Function0 state, kotlin.jvm.functions.Function0 queueSync, kotlin.jvm.functions.Function0 queueEmpty, int i) {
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
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The mask is fixed at 1 on every call rather than derived from a stored caller mask,
        // unlike ComposableUpdater, which ORs 1 into its captured flags.
        int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        BrowseScreen.ChannelActionSheet(this.map, this.after, this.framePresent, this.cinemaId, this.reset, this.accepted, this.clear, this.preview, this.state, this.queueSync, this.queueEmpty, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
