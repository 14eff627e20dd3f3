/*
 * Replays one ImportCounts.MetadataSection call. It stores that call's nine arguments and, when
 * invoked with a Composer, calls MetadataSection again with them in constructor order.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MetadataSectionContent implements Function2 {
    public final Function0 analyticsConsent;
    public final float icon;
    public final Function1 onExpand;
    public final PlaybackEditorState playbackEditorVisible;
    public final Function1 playbackPanelVisible;
    public final SourcePreference preferredSourceId;
    public final Function1 sourceLabels;
    public final Function1 sourceListState;
    public final boolean syncConsent;

    public MetadataSectionContent(float f, PlaybackEditorState playbackEditorState, SourcePreference sourcePreference, boolean z, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function0 function0, int i) {
        this.icon = f;
        this.playbackEditorVisible = playbackEditorState;
        this.preferredSourceId = sourcePreference;
        this.syncConsent = z;
        this.playbackPanelVisible = function1;
        this.onExpand = function12;
        this.sourceLabels = function13;
        this.sourceListState = function14;
        this.analyticsConsent = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer. obj2 must be a non-null Integer, which the getClass call checks,
        // but its value is not read.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flags come from a fixed constant passed through updateChangedFlags rather than from
        // any field, so every invocation passes the same flags.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(12804097);
        // Values go across in constructor order, with the float first and the Function0 last
        // before the Composer.
        ImportCounts.MetadataSection(this.icon, this.playbackEditorVisible, this.preferredSourceId, this.syncConsent, this.playbackPanelVisible, this.onExpand, this.sourceLabels, this.sourceListState, this.analyticsConsent, composer, changed);
        return Unit.INSTANCE;
    }
}
