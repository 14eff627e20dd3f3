package app.media2;

import java.util.List;
import java.util.Set;

/**
 * This draws the row for one index of items: a timeline in the Guide section, otherwise a header
 * row or a plain channel row.
 */
public final class DestinationContent implements vi.g_2 {
    public final List items;
    public final GuideSection destination;
    public final GuideState playlist;
    public final long timeoutMs;
    public final r2.b1_2 searchState;
    public final r2.b1_2 expandedState;
    public final boolean showHeader;
    public final Set expandedIds;
    public final vi.c_2 onItemClick;
    public final r2.b1_2 selectedItem;
    public final vi.c_2 onSelect;

    public DestinationContent(List items, GuideSection destination, GuideState liveTvState, long timeoutMs, r2.b1_2 searchState, r2.b1_2 expandedState, boolean showHeader, Set expandedIds, vi.c_2 onItemClick, r2.b1_2 selectedItem, vi.c_2 onSelect) {
        this.items = items;
        this.destination = destination;
        this.playlist = liveTvState;
        this.timeoutMs = timeoutMs;
        this.searchState = searchState;
        this.expandedState = expandedState;
        this.showHeader = showHeader;
        this.expandedIds = expandedIds;
        this.onItemClick = onItemClick;
        this.selectedItem = selectedItem;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        r1.j itemScope = (r1.j) obj;
        int index = ((Number) obj2).intValue();
        r2.n_2 composer = (r2.n_2) obj3;
        int changed = ((Number) obj4).intValue();
        // If the caller left bits 2 and 4 empty, they are filled for itemScope from the composer's
        // f check, giving 4 or 2.
        int scopeBits = changed & 6;
        if (scopeBits == 0) {
            changed |= ((r2.r_2) composer).f(itemScope) ? 4 : 2;
        }
        // The same applies to index, using bits 16 and 32: the d check gives 32 or 16.
        if ((changed & 48) == 0) {
            changed |= ((r2.r_2) composer).d(index) ? 32 : 16;
        }
        // Mask 147 keeps bits 1, 2, 16 and 128. The second argument is false only when exactly 2,
        // 16 and 128 are set, which is the value 146.
        if (!((r2.r_2) composer).S(changed & 1, (changed & 147) != 146)) {
            ((r2.r_2) composer).V();
        } else {
            // index must be within items, because List.get throws IndexOutOfBoundsException
            // otherwise.
            Channel channel = (Channel) this.items.get(index);
            r2.r_2 composerImpl = (r2.r_2) composer;
            // On every path below, the literal b0 and p(false) calls match in number and nest like
            // brackets, so a new branch must keep them paired.
            composerImpl.b0(417515391);
            GuideSection guideSection = this.destination;
            GuideSection guide = GuideSection.Guide;
            // Each callback below is rebuilt and stored only when P() returns this value or an
            // input check is true; otherwise the stored one is reused.
            Object empty = r2.m_2.a;
            if (guideSection == guide) {
                composerImpl.b0(417535850);
                GuideState guideState = this.playlist;
                // The timeline is recomputed on every pass, and only the click action is kept
                // between passes.
                List timeline = AuthFormActions.buildTimeline(channel, guideState, this.timeoutMs, 4);
                composerImpl.b0(1814591562);
                r2.b1_2 search = this.searchState;
                // Single | is used so every check runs even after an earlier one returns true.
                boolean searchChanged = composerImpl.f(search) | composerImpl.h(guideState) | composerImpl.h(channel);
                r2.b1_2 expanded = this.expandedState;
                boolean anyChanged = searchChanged | composerImpl.f(expanded);
                Object remembered = composerImpl.P();
                if (anyChanged || remembered == empty) {
                    // The trailing number selects the action variant. Timeline clicks use 0, and
                    // the channel rows use 0 to 3 as set below.
                    remembered = new ActionThunk2(guideState, channel, search, expanded, 0);
                    composerImpl.m0(remembered);
                }
                vi.a_2 onTimelineClick = (vi.a_2) remembered;
                composerImpl.p(false);
                AuthFormActions.TimelineSection(channel, timeline, this.timeoutMs, onTimelineClick, composerImpl, 0);
                composerImpl.p(false);
            } else {
                composerImpl.b0(417991085);
                boolean header = this.showHeader;
                Set set = this.expandedIds;
                vi.c_2 selectCallback = this.onSelect;
                r2.b1_2 selected = this.selectedItem;
                vi.c_2 clickCallback = this.onItemClick;
                // showHeader chooses HeaderChannelRow or ChannelRow. Both branches build the same
                // three callbacks but with different variant numbers.
                if (header) {
                    composerImpl.b0(418013746);
                    boolean contained = AuthFormActions.containsChannel(channel, set);
                    composerImpl.b0(1814605853);
                    boolean clickChanged = composerImpl.f(clickCallback) | composerImpl.h(channel);
                    Object clickRemembered = composerImpl.P();
                    if (clickChanged || clickRemembered == empty) {
                        // Header rows use variants 0 and 1 and plain rows use 2 and 3, so the two
                        // row kinds never share an action variant.
                        clickRemembered = new DelegatingAction2(clickCallback, channel, 0);
                        composerImpl.m0(clickRemembered);
                    }
                    vi.a_2 onClick = (vi.a_2) clickRemembered;
                    boolean selectedChanged = i.u_2.z(composerImpl, false, 1814607899, selected) | composerImpl.h(channel);
                    Object selectedRemembered = composerImpl.P();
                    if (selectedChanged || selectedRemembered == empty) {
                        selectedRemembered = new SetStateAction(channel, selected, 0);
                        composerImpl.m0(selectedRemembered);
                    }
                    vi.a_2 onSelected = (vi.a_2) selectedRemembered;
                    composerImpl.p(false);
                    composerImpl.b0(1814609914);
                    boolean selectChanged = composerImpl.f(selectCallback) | composerImpl.h(channel);
                    Object selectRemembered = composerImpl.P();
                    if (selectChanged || selectRemembered == empty) {
                        selectRemembered = new DelegatingAction2(selectCallback, channel, 1);
                        composerImpl.m0(selectRemembered);
                    }
                    vi.a_2 onSelectClick = (vi.a_2) selectRemembered;
                    composerImpl.p(false);
                    AuthFormActions.HeaderChannelRow(channel, contained, onClick, onSelected, onSelectClick, composerImpl, 0);
                    composerImpl.p(false);
                } else {
                    composerImpl.b0(418416374);
                    boolean contained = AuthFormActions.containsChannel(channel, set);
                    composerImpl.b0(1814618749);
                    boolean clickChanged = composerImpl.f(clickCallback) | composerImpl.h(channel);
                    Object clickRemembered = composerImpl.P();
                    if (clickChanged || clickRemembered == empty) {
                        clickRemembered = new DelegatingAction2(clickCallback, channel, 2);
                        composerImpl.m0(clickRemembered);
                    }
                    vi.a_2 onClick = (vi.a_2) clickRemembered;
                    boolean selectedChanged = i.u_2.z(composerImpl, false, 1814620795, selected) | composerImpl.h(channel);
                    Object selectedRemembered = composerImpl.P();
                    if (selectedChanged || selectedRemembered == empty) {
                        selectedRemembered = new SetStateAction(channel, selected, 1);
                        composerImpl.m0(selectedRemembered);
                    }
                    vi.a_2 onSelected = (vi.a_2) selectedRemembered;
                    composerImpl.p(false);
                    composerImpl.b0(1814622810);
                    boolean selectChanged = composerImpl.f(selectCallback) | composerImpl.h(channel);
                    Object selectRemembered = composerImpl.P();
                    if (selectChanged || selectRemembered == empty) {
                        selectRemembered = new DelegatingAction2(selectCallback, channel, 3);
                        composerImpl.m0(selectRemembered);
                    }
                    vi.a_2 onSelectClick = (vi.a_2) selectRemembered;
                    composerImpl.p(false);
                    AuthFormActions.ChannelRow(channel, contained, onClick, onSelected, onSelectClick, composerImpl, 0);
                    composerImpl.p(false);
                }
                composerImpl.p(false);
            }
            composerImpl.p(false);
        }
        return hi.a0_2.a;
    }
}
