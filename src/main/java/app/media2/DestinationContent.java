/*
 * Item content for a lazy grid of RayChannel entries: for each index it takes the channel from
 * items and draws either a timeline section or a channel row. When destination is
 * GuideSection.Guide, it builds a timeline from the channel, the guide result and timeoutMs, and
 * passes one remembered click action. Otherwise it draws a header row or a plain row, depending on
 * showHeader, and passes three remembered actions. Actions are cached in the composer's remembered
 * slots and rebuilt only when a value they capture changes, and each startReplaceGroup is paired
 * with an endReplaceGroup on the same path.
 */
package app.media2;

import java.util.List;
import java.util.Set;

public final class DestinationContent implements kotlin.jvm.functions.Function4 {
    public final List items;
    public final GuideSection destination;
    public final RayChannelGuideResult playlist;
    public final long timeoutMs;
    public final androidx.compose.runtime.MutableState searchState;
    public final androidx.compose.runtime.MutableState expandedState;
    public final boolean showHeader;
    public final Set expandedIds;
    public final kotlin.jvm.functions.Function1 onItemClick;
    public final androidx.compose.runtime.MutableState selectedItem;
    public final kotlin.jvm.functions.Function1 onSelect;

    public DestinationContent(List items, GuideSection destination, RayChannelGuideResult liveTvState, long timeoutMs, androidx.compose.runtime.MutableState searchState, androidx.compose.runtime.MutableState expandedState, boolean showHeader, Set expandedIds, kotlin.jvm.functions.Function1 onItemClick, androidx.compose.runtime.MutableState selectedItem, kotlin.jvm.functions.Function1 onSelect) {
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

    /**
     * Compose passes item scope, index, composer and change flags in that order. The flags hold
     * two bits per argument: bits the caller already set are kept, and unset ones are filled in by
     * asking the composer.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        androidx.compose.foundation.lazy.grid.LazyGridItemScope itemScope = (androidx.compose.foundation.lazy.grid.LazyGridItemScope) obj;
        int index = ((Number) obj2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj3;
        int changed = ((Number) obj4).intValue();
        // Mask 6 covers itemScope: 4 means changed and 2 means the same as last time. These bits
        // are computed only when the caller left both clear.
        int scopeBits = changed & 6;
        if (scopeBits == 0) {
            changed |= ((androidx.compose.runtime.ComposerImpl) composer).changed(itemScope) ? 4 : 2;
        }
        // Mask 48 does the same for index: 32 for changed, 16 for unchanged.
        if ((changed & 48) == 0) {
            changed |= ((androidx.compose.runtime.ComposerImpl) composer).changed(index) ? 32 : 16;
        }
        // The item is skipped only when the masked flags equal 146 (both arguments marked
        // unchanged, bit 128 set, the lowest bit clear) and the composer is skipping. Example:
        // incoming 128 becomes 128|2|16 = 146, so an unchanged item is skipped; incoming 0 becomes
        // 18, which never skips.
        if (!((changed & 147) != 146 || !((androidx.compose.runtime.ComposerImpl) composer).getSkipping())) {
            ((androidx.compose.runtime.ComposerImpl) composer).skipToGroupEnd();
        } else {
            // Throws IndexOutOfBoundsException if the grid asks for an index past the end of
            // items, so the grid's item count must not exceed items.size().
            RayChannel channel = (RayChannel) this.items.get(index);
            androidx.compose.runtime.ComposerImpl composerImpl = (androidx.compose.runtime.ComposerImpl) composer;
            // Group keys identify call sites to the composer. Each branch opens its own key, so
            // switching between the guide and row layouts replaces slots instead of reusing
            // remembered values from the other branch.
            composerImpl.startReplaceGroup(417515391);
            GuideSection guideSection = this.destination;
            GuideSection guide = GuideSection.Guide;
            // The sentinel the composer returns for a slot that has never been written; below, it
            // triggers creation of each action on first composition.
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            if (guideSection == guide) {
                composerImpl.startReplaceGroup(417535850);
                RayChannelGuideResult guideState = this.playlist;
                // The timeline is rebuilt on every composition of this item rather than
                // remembered.
                List timeline = AuthFormActions.buildTimeline(channel, guideState, this.timeoutMs, 4);
                composerImpl.startReplaceGroup(1814591562);
                androidx.compose.runtime.MutableState search = this.searchState;
                // Uses | rather than || so that every changed check runs. Each check reads and
                // updates a composer slot in sequence, and short-circuiting would shift the slots
                // read by later checks.
                boolean searchChanged = composerImpl.changed(search) | composerImpl.changedInstance(guideState) | composerImpl.changedInstance(channel);
                androidx.compose.runtime.MutableState expanded = this.expandedState;
                boolean anyChanged = searchChanged | composerImpl.changed(expanded);
                Object remembered = composerImpl.rememberedValue();
                // The action is rebuilt when the search state, guide result, channel or expanded
                // state changed, or on first composition. Otherwise the cached instance is reused,
                // so TimelineSection receives the same function object.
                if (anyChanged || remembered == empty) {
                    remembered = new ActionThunk2(guideState, channel, search, expanded, 0);
                    composerImpl.updateRememberedValue(remembered);
                }
                kotlin.jvm.functions.Function0 onTimelineClick = (kotlin.jvm.functions.Function0) remembered;
                composerImpl.endReplaceGroup();
                AuthFormActions.TimelineSection(channel, timeline, this.timeoutMs, onTimelineClick, composerImpl, 0);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(417991085);
                boolean header = this.showHeader;
                Set set = this.expandedIds;
                kotlin.jvm.functions.Function1 selectCallback = this.onSelect;
                androidx.compose.runtime.MutableState selected = this.selectedItem;
                kotlin.jvm.functions.Function1 clickCallback = this.onItemClick;
                // Header rows and plain rows take the same three actions. They differ only in the
                // row composable and in the mode numbers given to the action objects: 0, 0 and 1
                // here; 2, 1 and 3 in the other branch.
                if (header) {
                    composerImpl.startReplaceGroup(418013746);
                    // Membership in expandedIds is recomputed on each composition and passed as a
                    // plain boolean; it is not part of any remembered key.
                    boolean contained = AuthFormActions.containsChannel(channel, set);
                    composerImpl.startReplaceGroup(1814605853);
                    // The click action depends on onItemClick and the channel, so a different
                    // channel at this index gets a new action rather than one bound to the
                    // previous channel.
                    boolean clickChanged = composerImpl.changed(clickCallback) | composerImpl.changedInstance(channel);
                    Object clickRemembered = composerImpl.rememberedValue();
                    if (clickChanged || clickRemembered == empty) {
                        clickRemembered = new DelegatingAction2(clickCallback, channel, 0);
                        composerImpl.updateRememberedValue(clickRemembered);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) clickRemembered;
                    composerImpl.endReplaceGroup();
                    composerImpl.startReplaceGroup(1814607899);
                    // The selection action captures selectedItem and the channel, and is rebuilt
                    // when either changes.
                    boolean selectedChanged = composerImpl.changed(selected) | composerImpl.changedInstance(channel);
                    Object selectedRemembered = composerImpl.rememberedValue();
                    if (selectedChanged || selectedRemembered == empty) {
                        selectedRemembered = new SetStateAction(channel, selected, 0);
                        composerImpl.updateRememberedValue(selectedRemembered);
                    }
                    kotlin.jvm.functions.Function0 onSelected = (kotlin.jvm.functions.Function0) selectedRemembered;
                    composerImpl.endReplaceGroup();
                    composerImpl.startReplaceGroup(1814609914);
                    // Wraps onSelect the same way the click action wraps onItemClick.
                    boolean selectChanged = composerImpl.changed(selectCallback) | composerImpl.changedInstance(channel);
                    Object selectRemembered = composerImpl.rememberedValue();
                    if (selectChanged || selectRemembered == empty) {
                        selectRemembered = new DelegatingAction2(selectCallback, channel, 1);
                        composerImpl.updateRememberedValue(selectRemembered);
                    }
                    kotlin.jvm.functions.Function0 onSelectClick = (kotlin.jvm.functions.Function0) selectRemembered;
                    composerImpl.endReplaceGroup();
                    // Arguments follow one order: channel, membership, click, selection,
                    // select-click. ChannelRow in the other branch takes the same order.
                    AuthFormActions.HeaderChannelRow(channel, contained, onClick, onSelected, onSelectClick, composerImpl, 0);
                    composerImpl.endReplaceGroup();
                } else {
                    composerImpl.startReplaceGroup(418416374);
                    boolean contained = AuthFormActions.containsChannel(channel, set);
                    composerImpl.startReplaceGroup(1814618749);
                    boolean clickChanged = composerImpl.changed(clickCallback) | composerImpl.changedInstance(channel);
                    Object clickRemembered = composerImpl.rememberedValue();
                    if (clickChanged || clickRemembered == empty) {
                        clickRemembered = new DelegatingAction2(clickCallback, channel, 2);
                        composerImpl.updateRememberedValue(clickRemembered);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) clickRemembered;
                    composerImpl.endReplaceGroup();
                    composerImpl.startReplaceGroup(1814620795);
                    boolean selectedChanged = composerImpl.changed(selected) | composerImpl.changedInstance(channel);
                    Object selectedRemembered = composerImpl.rememberedValue();
                    if (selectedChanged || selectedRemembered == empty) {
                        selectedRemembered = new SetStateAction(channel, selected, 1);
                        composerImpl.updateRememberedValue(selectedRemembered);
                    }
                    kotlin.jvm.functions.Function0 onSelected = (kotlin.jvm.functions.Function0) selectedRemembered;
                    composerImpl.endReplaceGroup();
                    composerImpl.startReplaceGroup(1814622810);
                    boolean selectChanged = composerImpl.changed(selectCallback) | composerImpl.changedInstance(channel);
                    Object selectRemembered = composerImpl.rememberedValue();
                    if (selectChanged || selectRemembered == empty) {
                        selectRemembered = new DelegatingAction2(selectCallback, channel, 3);
                        composerImpl.updateRememberedValue(selectRemembered);
                    }
                    kotlin.jvm.functions.Function0 onSelectClick = (kotlin.jvm.functions.Function0) selectRemembered;
                    composerImpl.endReplaceGroup();
                    AuthFormActions.ChannelRow(channel, contained, onClick, onSelected, onSelectClick, composerImpl, 0);
                    composerImpl.endReplaceGroup();
                }
                // Closes the non-guide group; the call after it closes the item group opened
                // before the branch, so every path leaves the groups balanced.
                composerImpl.endReplaceGroup();
            }
            composerImpl.endReplaceGroup();
        }
        return kotlin.Unit.INSTANCE;
    }
}
