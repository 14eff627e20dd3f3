/*
 * Content lambda that shows BrowseScreen.MultiviewSettings for the current sources and channel
 * lists. On each pass it reads both lists from state. It then fills two remembered slots, each
 * inside its own replace group: a ChannelApprovalHandler built from the API client, store, scope
 * and several captured states, and a StateBinder over four states. A slot is rebuilt only when one
 * of its checked inputs reports a change, so recompositions that change nothing reuse the same
 * callback objects. When the caller's flags report no change and the composer is skipping, the
 * whole body is skipped.
 */
package app.media2;

import kotlin.Unit;
import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

public final class SourcesListContent implements Function2 {
    public final ChannelControlStore browseRegion$delegate;
    public final RayApiClient config;
    public final CoroutineScope contentScope;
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

    public SourcesListContent(RayApiClient apiClient, MutableState mutableState, Object obj, MutableState mutableState2, String str, CoroutineScope channelScope, ChannelControlStore channelControlStore, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12) {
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
        Composer composerImpl;
        // Skipping requires both that the low two bits of the flags equal 2 and that getSkipping
        // is true. Flags 6 (binary 110) with skipping on skip the body; flags 3 always run it.
        if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (Composer) composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            MutableState sourcesState = this.sources$delegate;
            // These state reads happen inside this lambda, so a change to either list recomposes
            // it. statusText$delegate must hold a List here, which becomes MultiviewSettings'
            // channels argument.
            List sources = (List) sourcesState.getValue();
            List channels = (List) this.statusText$delegate.getValue();
            Composer composerImpl2 = (Composer) composer;
            // Each group key must stay fixed and distinct so the composer matches each remembered
            // slot to the same position on every pass.
            composerImpl2.startReplaceGroup(-935411316);
            MutableState mutableState = this.containerState;
            // changed compares by equals and changedInstance by identity. The checks are joined
            // with | rather than ||, so every check runs on every pass, because each call also
            // records its argument in the composer's slot table.
            boolean f = composerImpl2.changed(mutableState) | composerImpl2.changedInstance(this.confirmDelete);
            MutableState mutableState2 = this.playbackEditorVisible;
            boolean changed = f | composerImpl2.changed(mutableState2);
            String str = this.interactionPreviewMode;
            changed = changed | composerImpl2.changed(str);
            RayApiClient apiClient = this.config;
            changed = changed | composerImpl2.changedInstance(apiClient) | composerImpl2.changedInstance(this.contentScope) | composerImpl2.changedInstance(this.browseRegion$delegate);
            MutableState mutableState3 = this.pending$delegate;
            changed = changed | composerImpl2.changed(mutableState3);
            MutableState mutableState4 = this.confirmSignOutPassword$delegate;
            // Every value handed to ChannelApprovalHandler below is checked here, so a change to
            // any one of them rebuilds the handler.
            changed = changed | composerImpl2.changed(mutableState4) | composerImpl2.changed(this.syncState$delegate) | composerImpl2.changed(this.pendingResetMode$delegate) | composerImpl2.changed(this.pendingPlaybackType$delegate);
            Object P = composerImpl2.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The handler is also built when the slot still holds the Composer.Companion.getEmpty() marker, which is
            // the case on the first pass.
            if (changed || P == empty) {
                ChannelApprovalHandler channelApprovalHandler = new ChannelApprovalHandler(apiClient, this.browseRegion$delegate, this.contentScope, this.confirmDelete, str, mutableState, mutableState2, mutableState3, mutableState4, this.syncState$delegate, this.pendingResetMode$delegate, this.pendingPlaybackType$delegate);
                composerImpl2.updateRememberedValue(channelApprovalHandler);
                P = channelApprovalHandler;
            }
            // The remembered value is cast to Function3, so this slot must only ever hold the
            // approval handler.
            Function3 approvalHandler = (Function3) P;
            MutableState mutableState5 = this.pendingStreamInfo$delegate;
            composerImpl2.endReplaceGroup();
            composerImpl2.startReplaceGroup(-935407484);
            // Only these two states decide when the binder is rebuilt. The other two states it
            // captures are kept from the pass that last built it.
            boolean changed2 = composerImpl2.changed(mutableState5) | composerImpl2.changed(sourcesState);
            Object P2 = composerImpl2.rememberedValue();
            if (changed2 || P2 == empty) {
                P2 = new StateBinder(mutableState5, this.channelSettings$delegate, sourcesState, this.pendingStreamInfo$delegate2, 2);
                composerImpl2.updateRememberedValue(P2);
            }
            Function0 function0 = (Function0) P2;
            composerImpl2.endReplaceGroup();
            // The approval handler and the binder come from the two slots above, and
            // MultiviewSettings receives changed flags of 0.
            BrowseScreen.MultiviewSettings(sources, channels, apiClient, approvalHandler, function0, composerImpl2, 0);
        }
        return Unit.INSTANCE;
    }
}
