/*
 * Captures every input of PlaybackPanels.PlaybackOverlay so the overlay can be redrawn from a
 * (Composer, Integer) call with these exact values. The inputs are a MediaItem, the selected ids,
 * a repository, two selection callbacks, the item list, four per-item providers, three flags, a
 * label and three ints. invoke null-checks the Integer, ignores its value and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import java.util.List;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ListAction implements Function2 {
    public final MediaItem movie;
    public final List selectedIds;
    public final RayApiClient repository;
    public final Function1 onSelectedIdsChange;
    public final Function0 onSelectionChange;
    public final List items;
    public final Function1 itemLabelProvider;
    public final Function1 itemKeyProvider;
    public final Function1 itemSubtitleProvider;
    public final Function1 itemLeadingContentProvider;
    public final boolean showSelectedIcon;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final String label;
    /**
     * changed gets bit 0 set before updateChangedFlags; changed1 goes through updateChangedFlags
     * as it is, and defaults is passed raw.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * The trailing ints arrive as i, i3, i2 and are stored as changed, changed1 and defaults in
     * that order, so the middle argument becomes changed1, not defaults.
     */
    public ListAction(
            MediaItem movie,
            List selectedIds,
            RayApiClient contentDetailRepository, Function1 onSelectedIdsChange,
            Function0 onSelectionChange, List items, Function1 itemLabelProvider,
            Function1 itemKeyProvider, Function1 itemSubtitleProvider,
            Function1 itemLeadingContentProvider, boolean showSelectedIcon, boolean z, boolean z2,
            String str,
            int i,
            int i3,
            int i2) {
        this.movie = movie;
        this.selectedIds = selectedIds;
        this.repository = contentDetailRepository;
        this.onSelectedIdsChange = onSelectedIdsChange;
        this.onSelectionChange = onSelectionChange;
        this.items = items;
        this.itemLabelProvider = itemLabelProvider;
        this.itemKeyProvider = itemKeyProvider;
        this.itemSubtitleProvider = itemSubtitleProvider;
        this.itemLeadingContentProvider = itemLeadingContentProvider;
        this.showSelectedIcon = showSelectedIcon;
        this.secondFlag = z;
        this.thirdFlag = z2;
        this.label = str;
        this.changed = i;
        this.changed1 = i3;
        this.defaults = i2;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        Composer composerv = (Composer) obj;
        boolean z = this.secondFlag;
        boolean z2 = this.thirdFlag;
        String str = this.label;
        int i = this.changed1;
        // For example, changed 2, changed1 0 and defaults 8 reach PlaybackOverlay as
        // updateChangedFlags(3), updateChangedFlags(0) and 8. The Composer comes right after the
        // label.
        PlaybackPanels.PlaybackOverlay(this.movie, this.selectedIds,
                this.repository, this.onSelectedIdsChange, this.onSelectionChange, this.items, this.itemLabelProvider,
                this.itemKeyProvider, this.itemSubtitleProvider, this.itemLeadingContentProvider, this.showSelectedIcon, z, z2, str, composerv,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                RecomposeScopeImplKt.updateChangedFlags(i),
                this.defaults);
        return Unit.INSTANCE;
    }
}
