/*
 * Replays one PlaybackPanels.showStoryPlayback call. It stores all seventeen arguments and, when
 * invoked with a Composer, calls showStoryPlayback again with them in constructor order, so
 * changing that composable's parameters means changing the constructor, the fields and the call
 * together.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SourceRowContent implements Function2 {
    public final String conversationId;
    public final long startTime;
    public final long endTime;
    public final String label;
    public final boolean isVisible;
    public final SubtitleStatusInfo theme;
    public final boolean isEnabled;
    public final boolean showIcon;
    public final boolean showBadge;
    public final boolean showDivider;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function1 onValueChange;
    public final boolean selected;
    public final Function0 onDismiss;
    public final Function0 onRetry;
    public final Function0 onSwipe;

    /**
     * Parameter order here must match the call in invoke. The SubtitleStatusInfo is the sixth
     * value, stored as theme, and the three final Function0 values are onDismiss, onRetry and
     * onSwipe in that order.
     */
    public SourceRowContent(String str, long j, long j2, String str2, boolean z, SubtitleStatusInfo subtitleStory, boolean z2, boolean z3, boolean z4, boolean z5, Function0 function0, Function0 function02, Function1 function1, boolean z6, Function0 function03, Function0 function04, Function0 function05, int i) {
        this.conversationId = str;
        this.startTime = j;
        this.endTime = j2;
        this.label = str2;
        this.isVisible = z;
        this.theme = subtitleStory;
        this.isEnabled = z2;
        this.showIcon = z3;
        this.showBadge = z4;
        this.showDivider = z5;
        this.onClick = function0;
        this.onLongClick = function02;
        this.onValueChange = function1;
        this.selected = z6;
        this.onDismiss = function03;
        this.onRetry = function04;
        this.onSwipe = function05;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj2 only has to be a non-null Integer; its value is ignored. The flags are always
        // updateChangedFlags(1), whatever the caller supplied.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        PlaybackPanels.showStoryPlayback(this.conversationId, this.startTime, this.endTime, this.label, this.isVisible, this.theme, this.isEnabled, this.showIcon, this.showBadge, this.showDivider, this.onClick, this.onLongClick, this.onValueChange, this.selected, this.onDismiss, this.onRetry, this.onSwipe, composer, changed);
        return Unit.INSTANCE;
    }
}
