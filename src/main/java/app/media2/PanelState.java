package app.media2;

import java.util.List;

public final class PanelState {
    public final androidx.compose.runtime.MutableState expanded;
    public final androidx.compose.runtime.MutableState<ProductTour> activeTour;
    // The names the tour actions read the active tour and its step by.
    public final androidx.compose.runtime.MutableState<ProductTour> tourState;
    public final androidx.compose.runtime.MutableIntState currentStep;
    public final androidx.compose.runtime.MutableIntState scrollIndex;
    public final androidx.compose.runtime.MutableIntState cachedIndex;
    public final androidx.compose.runtime.MutableState bannerVisible;
    public List items;
    public boolean isLoading;
    // Reading: where the panel's catalogue is fetched from (MultiStateLambda kind 5); null until set.
    public String origin;

    /**
     * Starts collapsed, with no tour, the banner hidden and both indexes at 0.
     */
    public PanelState() {
        Boolean false_ = false;
        this.expanded = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(false_, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.activeTour = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.scrollIndex = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
        this.cachedIndex = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
        this.bannerVisible = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(false_, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.items = kotlin.collections.EmptyList.INSTANCE;
        this.tourState = this.activeTour;
        this.currentStep = this.scrollIndex;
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

    /**
     * Opens What's New (the What's New button): the tour layer shows the catalogue while
     * bannerVisible holds.
     */
    public final void openWhatsNew() {
        this.bannerVisible.setValue(true);
    }

    public final void setScrollIndex(int n) {
        this.scrollIndex.setIntValue(n);
    }
}
