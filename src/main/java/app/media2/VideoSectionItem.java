/*
 * LazyList item body for one row of a track list: it gets the item scope, an index, the composer
 * and the changed bits. It takes sections[index] as a TvPlayerTrack and draws it through
 * PlaybackPanels.subtitleSettingsItem. The row gets start padding when there is more than one
 * video section, a remembered focus handler, an "In video" subtitle when inVideo is set, and a
 * remembered select action. Both remembered objects are rebuilt only when the inputs they depend
 * on change.
 */
package app.media2;

import androidx.compose.ui.focus.FocusChangedModifierKt;
import androidx.compose.ui.focus.FocusRequester;
import java.util.List;
import java.util.Map;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import androidx.compose.ui.Modifier;

public final class VideoSectionItem implements Function4 {
    /**
     * Indexed by the item index. Each element must be a TvPlayerTrack and the index must be in
     * range, or the cast or the get fails.
     */
    public final List sections;
    /**
     * Its size decides the padding, and it is also handed to the focus handler and counted in that
     * handler's change check.
     */
    public final List videoSections;
    public final Function1 onClick;
    public final Function0 onPlay;
    public final CoroutineScope listState;
    public final Map labels;
    public final FocusRequester player;
    public final String videoId;
    public final boolean inVideo;
    public final boolean isLast;
    public final Function1 onSelect;
    /**
     * Handed to the focus handler together with onNext, but not used by the row itself.
     */
    public final MutableState onPrevious;
    public final MutableState onNext;

    public VideoSectionItem(List sections, List videoSections, Function1 onClick, Function0 onPlay, CoroutineScope listState, Map labels, FocusRequester player, String str, boolean inVideo, boolean isLast, Function1 onSelect, MutableState onPrevious, MutableState onNext) {
        this.sections = sections;
        this.videoSections = videoSections;
        this.onClick = onClick;
        this.onPlay = onPlay;
        this.listState = listState;
        this.labels = labels;
        this.player = player;
        this.videoId = str;
        this.inVideo = inVideo;
        this.isLast = isLast;
        this.onSelect = onSelect;
        this.onPrevious = onPrevious;
        this.onNext = onNext;
    }

    @Override
    public final Object invoke(Object v3, Object v4, Object v5, Object v6) {
        final androidx.compose.foundation.lazy.LazyItemScope items = (androidx.compose.foundation.lazy.LazyItemScope) v3;
        final int i = ((Number) v4).intValue();
        final Composer composer = (Composer) v5;
        final int intValue = ((Number) v6).intValue();
        // Compose change bits: 4/2 for the item scope, 32/16 for the index.
        int dirty;
        // If the caller left the scope bits empty, ask the composer: 4 means changed, 2 means
        // unchanged.
        if ((intValue & 6) == 0) {
            dirty = (((ComposerImpl) composer).changed(items) ? 4 : 2) | intValue;
        } else {
            dirty = intValue;
        }
        // Same for the index: 32 means changed, 16 means unchanged.
        if ((intValue & 48) == 0) {
            dirty |= ((ComposerImpl) composer).changed(i) ? 32 : 16;
        }
        // The body may be skipped only when the masked bits equal 146, meaning the force bit is
        // clear and the scope, index and third slot are all reported unchanged. A computed value
        // of 2|16 = 18 masks to 18, so the body runs.
        final boolean shouldCompose = (dirty & 0x93) != 146;
        final ComposerImpl impl = (ComposerImpl) composer;
        if (shouldCompose || !impl.getSkipping()) {
            final TvPlayerTrack track = (TvPlayerTrack) this.sections.get(i);
            // The group keys must stay fixed and every start must be paired with an end: this
            // group closes after the row is drawn.
            impl.startReplaceGroup(-1519233854);
            final String label = track.label;
            // 12 units of start padding when there are two or more video sections, none when there
            // are zero or one.
            final float startPadding = this.videoSections.size() > 1 ? (float) 12 : 0;
            final Modifier padded = JavaModifiers.padding(Modifier.Companion, startPadding, 0.0f, 0.0f, 0.0f);
            impl.startReplaceGroup(782283614);
            // Uses the non-short-circuit | so every changed check runs and the composer sees the
            // same slot reads on each pass.
            final boolean changed = impl.changed(this.onClick) | impl.changed(this.onPlay) | impl.changedInstance(this.listState) | impl.changedInstance(this.labels)
                    | impl.changed(this.player) | impl.changed(this.videoId) | impl.changedInstance(this.videoSections);
            Object focusHandler = impl.rememberedValue();
            final Object empty = Composer.Companion.getEmpty();
            // Builds a new handler when any captured input changed or nothing has been remembered
            // yet, and stores it so the next pass can reuse it.
            if (changed || focusHandler == empty) {
                final ListActionHandler handler = new ListActionHandler(this.videoId, this.videoSections, this.onClick, this.onPrevious, this.onPlay, this.listState, this.onNext, this.labels, this.player);
                impl.updateRememberedValue(handler);
                focusHandler = handler;
            }
            impl.endReplaceGroup();
            final Modifier modifier = FocusChangedModifierKt.onFocusChanged(padded, (Function1) focusHandler);
            final String subtitle = this.inVideo ? "In video" : null;
            // A selected track shows as unselected when isLast is true.
            final boolean selected = track.selected && !this.isLast;
            impl.startReplaceGroup(782292845);
            // Rebuilt only when onSelect or the track changes, so the row keeps the same click
            // action across recompositions.
            final boolean selectChanged = impl.changed(this.onSelect) | impl.changedInstance(track);
            Object selectAction = impl.rememberedValue();
            if (selectChanged || selectAction == empty) {
                selectAction = new SwitchedAction(4, this.onSelect, track);
                impl.updateRememberedValue(selectAction);
            }
            impl.endReplaceGroup();
            // Passes the label, selection, focus-aware modifier, subtitle and select action. The
            // remaining nulls, false and the two ints stay fixed.
            PlaybackPanels.subtitleSettingsItem(label, selected, modifier, null, false, subtitle, null, (Function0) selectAction, impl, 0, 88);
            impl.endReplaceGroup();
        } else {
            // Nothing changed and the composer is skipping, so the row's slot group is reused as
            // is.
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
