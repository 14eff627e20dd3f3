package app.media2;

import hi.Unit;
import i.HashCombiner;
import java.util.List;
import r2.Composer;
import r2.ComposerImpl;
import r2.MutableState;
import vi.Function0;
import vi.Function2;

/**
 * Content for BrowseScreen.MultiviewSettings. It keeps two callbacks in the composition and
 * rebuilds each only when one of its checked inputs changes.
 */
public final class SourcesListContent implements Function2 {
    public final ChannelControlStore browseRegion$delegate;
    public final ApiClient config;
    public final gj.y_2 contentScope;
    public final MutableState channelSettings$delegate;
    public final Object confirmDelete;
    public final MutableState confirmSignOutPassword$delegate;
    public final MutableState containerState;
    public final String interactionPreviewMode;
    public final MutableState pending$delegate;
    public final MutableState pendingPlaybackType$delegate;
    public final MutableState pendingResetMode$delegate;
    public final MutableState pendingStreamInfo$delegate;
    public final MutableState pendingStreamInfo$delegate2;
    public final MutableState playbackEditorVisible;
    public final MutableState sources$delegate;
    public final MutableState statusText$delegate;
    public final MutableState syncState$delegate;

    public SourcesListContent(ApiClient apiClient, MutableState mutableState, Object obj, MutableState mutableState2, String str, gj.y_2 channelScope, ChannelControlStore channelControlStore, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12) {
        this.config = apiClient;
        this.containerState = mutableState;
        this.confirmDelete = obj;
        this.playbackEditorVisible = mutableState2;
        this.interactionPreviewMode = str;
        this.contentScope = channelScope;
        this.browseRegion$delegate = channelControlStore;
        this.pending$delegate = mutableState3;
        this.confirmSignOutPassword$delegate = mutableState4;
        this.syncState$delegate = mutableState5;
        this.pendingResetMode$delegate = mutableState6;
        this.pendingPlaybackType$delegate = mutableState7;
        this.pendingStreamInfo$delegate = mutableState8;
        this.sources$delegate = mutableState9;
        this.statusText$delegate = mutableState10;
        this.channelSettings$delegate = mutableState11;
        this.pendingStreamInfo$delegate2 = mutableState12;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ComposerImpl composerImpl;
        // Skipping is only possible when the low two bits are 2. Flags 6 (0b110) qualify, flags 7
        // (0b111) never skip.
        if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).E()) {
            composerImpl.V();
        } else {
            MutableState sourcesState = this.sources$delegate;
            List sources = (List) sourcesState.getValue();
            // The channels list is whatever statusText$delegate holds. Both lists are read fresh
            // on every recomposition and are not cached.
            List channels = (List) this.statusText$delegate.getValue();
            ComposerImpl composerImpl2 = (ComposerImpl) composer;
            composerImpl2.b0(-935411316);
            MutableState mutableState = this.containerState;
            // Non-short-circuit | runs every check. Any value newly captured by
            // ChannelApprovalHandler must be added here, or an old handler keeps its stale copy.
            boolean f = composerImpl2.f(mutableState) | composerImpl2.h(this.confirmDelete);
            MutableState mutableState2 = this.playbackEditorVisible;
            boolean changed = f | composerImpl2.f(mutableState2);
            String str = this.interactionPreviewMode;
            changed = changed | composerImpl2.f(str);
            ApiClient apiClient = this.config;
            changed = changed | composerImpl2.h(apiClient) | composerImpl2.h(this.contentScope) | composerImpl2.h(this.browseRegion$delegate);
            MutableState mutableState3 = this.pending$delegate;
            changed = changed | composerImpl2.f(mutableState3);
            MutableState mutableState4 = this.confirmSignOutPassword$delegate;
            changed = changed | composerImpl2.f(mutableState4) | composerImpl2.f(this.syncState$delegate) | composerImpl2.f(this.pendingResetMode$delegate) | composerImpl2.f(this.pendingPlaybackType$delegate);
            Object P = composerImpl2.P();
            r2.u0_2 empty = r2.m_2.a;
            // The handler is also built when the slot still holds the r2.m_2.a marker, which is
            // the case on the first pass.
            if (changed || P == empty) {
                ChannelApprovalHandler channelApprovalHandler = new ChannelApprovalHandler(apiClient, this.browseRegion$delegate, this.contentScope, this.confirmDelete, str, mutableState, mutableState2, mutableState3, mutableState4, this.syncState$delegate, this.pendingResetMode$delegate, this.pendingPlaybackType$delegate);
                composerImpl2.m0(channelApprovalHandler);
                P = channelApprovalHandler;
            }
            vi.f_2 approvalHandler = (vi.f_2) P;
            MutableState mutableState5 = this.pendingStreamInfo$delegate;
            // This callback is rebuilt only when pendingStreamInfo$delegate or sources$delegate
            // changes. Its other captured states are not checked.
            boolean changed2 = HashCombiner.nextGroupChanged(composerImpl2, false, -935407484, mutableState5) | composerImpl2.f(sourcesState);
            Object P2 = composerImpl2.P();
            if (changed2 || P2 == empty) {
                P2 = new StateBinder(mutableState5, this.channelSettings$delegate, sourcesState, this.pendingStreamInfo$delegate2, 2);
                composerImpl2.m0(P2);
            }
            Function0 function0 = (Function0) P2;
            composerImpl2.p(false);
            // The trailing 0 is passed as a literal, not derived from this lambda's own flags.
            BrowseScreen.MultiviewSettings(sources, channels, apiClient, approvalHandler, function0, composerImpl2, 0);
        }
        return Unit.INSTANCE;
    }
}
