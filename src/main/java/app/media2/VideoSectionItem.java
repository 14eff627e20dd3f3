package app.media2;

import java.util.List;
import java.util.Map;

/**
 * Renders one track row of a lazy list; the item index selects the track from sections, and every
 * captured field feeds that row's callbacks.
 */
public final class VideoSectionItem implements vi.g_2 {
    public final List sections;
    public final List videoSections;
    public final vi.c_2 onClick;
    public final vi.a_2 onPlay;
    public final gj.y_2 listState;
    public final Map labels;
    public final i3.t_2 player;
    public final String videoId;
    public final boolean inVideo;
    public final boolean isLast;
    public final vi.c_2 onSelect;
    public final r2.b1_2 onPrevious;
    public final r2.b1_2 onNext;

    public VideoSectionItem(List sections, List videoSections, vi.c_2 onClick, vi.a_2 onPlay, gj.y_2 listState, Map labels, i3.t_2 player, String str, boolean inVideo, boolean isLast, vi.c_2 onSelect, r2.b1_2 onPrevious, r2.b1_2 onNext) {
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
        final androidx.compose.foundation.lazy.a_2 items = (androidx.compose.foundation.lazy.a_2) v3;
        final int i = ((Number) v4).intValue();
        final r2.n_2 composer = (r2.n_2) v5;
        final int intValue = ((Number) v6).intValue();
        // Compose change bits: 4/2 for the item scope, 32/16 for the index.
        int dirty;
        if ((intValue & 6) == 0) {
            dirty = (((r2.r_2) composer).f(items) ? 4 : 2) | intValue;
        } else {
            dirty = intValue;
        }
        if ((intValue & 48) == 0) {
            dirty |= ((r2.r_2) composer).d(i) ? 32 : 16;
        }
        // Masked bits equal 146 (2, 16 and 128 set, bit 1 clear) only when nothing changed and no
        // forced pass was requested; only then may the body be skipped.
        final boolean shouldCompose = (dirty & 0x93) != 146;
        final r2.r_2 impl = (r2.r_2) composer;
        if (impl.S(dirty & 1, shouldCompose)) {
            // The index must lie within sections, or get throws.
            final TvPlayerTrack track = (TvPlayerTrack) this.sections.get(i);
            impl.b0(-1519233854);
            final String label = track.label;
            // Rows are indented by 12 only when there is more than one video section.
            final float startPadding = this.videoSections.size() > 1 ? (float) 12 : 0;
            final d3.s_2 padded = androidx.compose.foundation.layout.a_2.q(d3.p_2.U, startPadding, 0.0f, 0.0f, 0.0f, 14);
            impl.b0(782283614);
            // The focus handler stays cached in the composition slot and is rebuilt only when a
            // captured value changes or the slot is still empty, so recompositions reuse one
            // instance.
            final boolean changed = impl.f(this.onClick) | impl.f(this.onPlay) | impl.h(this.listState) | impl.h(this.labels)
                    | impl.f(this.player) | impl.f(this.videoId) | impl.h(this.videoSections);
            Object focusHandler = impl.P();
            final r2.u0_2 empty = r2.m_2.a;
            if (changed || focusHandler == empty) {
                final ListActionHandler handler = new ListActionHandler(this.videoId, this.videoSections, this.onClick, this.onPrevious, this.onPlay, this.listState, this.onNext, this.labels, this.player);
                impl.m0(handler);
                focusHandler = handler;
            }
            // Closes the group opened just before the handler; every b0 needs a matching p(false).
            impl.p(false);
            final d3.s_2 modifier = androidx.compose.ui.focus.a_2.d(padded, (vi.c_2) focusHandler);
            final String subtitle = this.inVideo ? "In video" : null;
            // The last row is never shown as selected, whatever the track says.
            final boolean selected = track.selected && !this.isLast;
            impl.b0(782292845);
            final boolean selectChanged = impl.f(this.onSelect) | impl.h(track);
            Object selectAction = impl.P();
            if (selectChanged || selectAction == empty) {
                selectAction = new SwitchedAction(4, this.onSelect, track);
                impl.m0(selectAction);
            }
            impl.p(false);
            PlaybackPanels.subtitleSettingsItem(label, selected, modifier, null, false, subtitle, null, (vi.a_2) selectAction, impl, 0, 88);
            // Closes the outer group opened before the row was built.
            impl.p(false);
        } else {
            impl.V();
        }
        return hi.a0_2.a;
    }
}
