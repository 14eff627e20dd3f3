package app.media2;

import java.util.List;

public final class PanelState {
    public final r2.j1_2 expanded;
    public final r2.j1_2 activeTour;
    public final androidx.compose.runtime.MutableIntState scrollIndex;
    public final androidx.compose.runtime.MutableIntState cachedIndex;
    public final r2.j1_2 bannerVisible;
    public List items;
    public boolean isLoading;

    /**
     * Starts collapsed, with no tour, the banner hidden and both indexes at 0.
     */
    public PanelState() {
        Boolean false_ = false;
        this.expanded = r2.b_2.y(false_);
        this.activeTour = r2.b_2.y(null);
        this.scrollIndex = new androidx.compose.runtime.MutableIntState(0);
        this.cachedIndex = new androidx.compose.runtime.MutableIntState(0);
        this.bannerVisible = r2.b_2.y(false_);
        this.items = kotlin.collections.EmptyList.INSTANCE;
    }

    /**
     * reset leaves cachedIndex, items and isLoading as they are.
     */
    public final void reset() {
        this.activeTour.setValue(null);
        Boolean false_ = false;
        this.expanded.setValue(false_);
        this.setScrollIndex(0);
        this.bannerVisible.setValue(false_);
    }

    public final void setScrollIndex(int n) {
        this.scrollIndex.i(n);
    }
}
