/*
 * Renders one row of a lazy list of player tracks from the item scope, index, Composer and changed
 * bits. It takes the PhonePlayerTrack at that index, fills in a fallback detail text and an icon
 * based on whether selectedTrackType holds Filter.Audio, and draws the row with
 * ImportCounts.trackItem. The row's click action is a remembered SubtitleTrackSelector, rebuilt
 * only when one of its keyed inputs changes, so recompositions reuse the same callback.
 */
package app.media2;

import androidx.compose.material.icons.filled.SubtitlesKt;
import androidx.compose.material.icons.filled.AudiotrackKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class TrackRowContent implements Function4 {

    public final MutableState selectedTrackType;
    public final java.util.ArrayList items;
    public final androidx.media3.exoplayer.ExoPlayer player;
    public final Function0 onSelect;
    public final Function0 onRetry;
    public final boolean isSelected;
    public final Function1 onClick;
    public final boolean isEnabled;
    public final Placeholder trackHelper;


    public TrackRowContent(java.util.ArrayList items, Function1 onClick, androidx.media3.exoplayer.ExoPlayer player, boolean isSelected, boolean isEnabled, Function0 onSelect, Placeholder trackHelper, Function0 onRetry, MutableState selectedTrackType) {
        this.items = items;
        this.onClick = onClick;
        this.player = player;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.onSelect = onSelect;
        this.trackHelper = trackHelper;
        this.onRetry = onRetry;
        this.selectedTrackType = selectedTrackType;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object scope, java.lang.Object index, java.lang.Object composer, java.lang.Object bits) {
        androidx.compose.foundation.lazy.LazyItemScope lazyItem = (androidx.compose.foundation.lazy.LazyItemScope) scope;
        int index1 = ((java.lang.Number) index).intValue();
        Composer composer1 = (Composer) composer;
        int changedFlags = ((java.lang.Number) bits).intValue();
        int bits2;
        // Mask 6 (bits 1-2) describes the scope and mask 0x30 (bits 4-5) the index. When the
        // caller left them unset, the composer is asked: 4 or 32 marks changed, 2 or 16 unchanged.
        if ((changedFlags & 6) == 0) {
            bits2 = (((ComposerImpl) composer1).changed(lazyItem) ? 4 : 2) | changedFlags;
        } else {
            bits2 = changedFlags;
        }
        if ((changedFlags & 0x30) == 0) {
            bits2 |= ((ComposerImpl) composer1).changed(index1) ? 32 : 16;
        }
        // The body is skipped only when bits2 & 0x93 equals 146 (both params unchanged, bit 7 set,
        // bit 0 clear) and the composer is skipping. With incoming bits 0, an unchanged scope and
        // index give 2 | 16 = 18. Since 18 & 0x93 = 18, not 146, the row composes.
        boolean changed = (bits2 & 0x93) != 146;
        int dirtyBits = bits2 & 1;
        ComposerImpl impl = (ComposerImpl) composer1;
        if ((changed || !impl.getSkipping())) {
            // index must lie within items; an out-of-range index throws from ArrayList.get.
            PhonePlayerTrack track = (PhonePlayerTrack) this.items.get(index1);
            impl.startReplaceGroup(-1580164416);
            String title = track.title;
            String detail = track.detail;
            // hasDetail is true when detail is blank (empty or whitespace only), and then the
            // fallback text replaces it.
            boolean hasDetail = StringsKt.isBlank(detail);
            MutableState typeState = this.selectedTrackType;
            if (hasDetail) {
                if ((Filter) typeState.getValue() == Filter.Audio) {
                    detail = "Source track";
                } else {
                    detail = "Embedded subtitles";
                }
            }
            boolean selected = track.selected;
            ImageVector icon = (Filter) typeState.getValue() == Filter.Audio ? AudiotrackKt.getAudiotrack(Icons.Filled.INSTANCE) : SubtitlesKt.getSubtitles(Icons.Filled.INSTANCE);
            impl.startReplaceGroup(780321921);
            // The remember key covers the track and seven captured values but not
            // selectedTrackType. That state is passed to the selector as the state object itself.
            boolean paramsChanged = impl.changedInstance(track) | impl.changed(this.onClick) | impl.changedInstance(this.player) | impl.changed(this.isSelected) | impl.changed(this.isEnabled) | impl.changed(this.onSelect) | impl.changedInstance(this.trackHelper) | impl.changed(this.onRetry);
            Object cached = impl.rememberedValue();
            if (paramsChanged || cached == Composer.Companion.getEmpty()) {
                Placeholder placeholder = this.trackHelper;
                Function0 retry = this.onRetry;
                Function1 click = this.onClick;
                androidx.media3.exoplayer.ExoPlayer exoPlayer = this.player;
                boolean enabledFlag = this.isSelected;
                boolean visibleFlag = this.isEnabled;
                Function0 selectCallback = this.onSelect;
                SubtitleTrackSelector selector = new SubtitleTrackSelector(track, click, exoPlayer, enabledFlag, visibleFlag, selectCallback, placeholder, retry, typeState);
                impl.updateRememberedValue(selector);
                cached = selector;
            }
            Function0 onSelectCallback = (Function0) cached;
            // Each startReplaceGroup is matched by an endReplaceGroup in reverse order. Returning
            // between them without the end calls would leave the composer's groups unbalanced.
            impl.endReplaceGroup();
            ImportCounts.trackItem(title, detail, selected, icon, onSelectCallback, impl, 0);
            impl.endReplaceGroup();
        } else {
            impl.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
