package app.media2;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Composable body for the media library screen. Each call reads every state holder's current
 * value, builds or reuses the callbacks, and passes everything to MediaLibraryScreen. All fields
 * are final and are set only in the constructor.
 */
public final class ScreenContent4 implements vi.e_2 {
    public final List categories;
    public final d.n_2 permissionLauncher;
    public final gj.y_2 scope;
    public final Context context;
    public final boolean isTv;
    public final r2.b1_2 tvChannelFilterState;
    public final d4.p2_2 dismissController;
    public final Map sectionLabels;
    public final Map filterLabels;
    public final List suggestions;
    public final i3.t_2 firstHandle;
    public final i3.t_2 secondHandle;
    public final i3.t_2 thirdHandle;
    public final i3.t_2 fourthHandle;
    public final MediaLibraryController controller;
    public final vi.a_2 onBack;
    public final int initialPage;
    public final r2.b1_2 itemsState;
    public final r2.b1_2 loadingState;
    public final r2.b1_2 loadingMoreState;
    public final r2.b1_2 endReachedState;
    public final r2.b1_2 accessState;
    public final r2.b1_2 pageState;
    public final r2.b1_2 queryState;
    public final r2.b1_2 searchVisibleState;
    public final r2.b1_2 displayState;
    public final r2.b1_2 menuVisibleState;
    public final r2.b1_2 sectionState;
    public final r2.b1_2 subSectionState;
    public final r2.b1_2 filtersState;
    public final r2.b1_2 filterDialogState;
    public final r2.b1_2 sortDialogState;
    public final r2.b1_2 selectedKeysState;
    public final r2.b1_2 progressState;
    public final r2.b1_2 favoriteKeysState;
    public final r2.b1_2 groupedItemsState;
    public final r2.b1_2 searchQueryState;
    public final r2.b1_2 playbackState;
    public final b3.v_2 listState;
    public final r2.b1_2 watchState;
    public final r2.b1_2 historyState;
    public final r2.b1_2 tabState;
    public final r2.b1_2 promptState;
    public final r2.b1_2 streamUrlState;
    public final r2.b1_2 onboardingState;

    /**
     * Stores the references as given, without checks, so callers keep sharing the same state
     * holders with this object.
     */
    public ScreenContent4(List categories, d.n_2 permissionLauncher, gj.y_2 scope, Context context, boolean isTv,
            r2.b1_2 tvChannelFilterState, d4.p2_2 dismissController, Map sectionLabels, Map filterLabels,
            List suggestions, i3.t_2 firstHandle, i3.t_2 secondHandle, i3.t_2 thirdHandle, i3.t_2 fourthHandle,
            MediaLibraryController controller, vi.a_2 onBack, int initialPage, r2.b1_2 itemsState,
            r2.b1_2 loadingState, r2.b1_2 loadingMoreState, r2.b1_2 endReachedState, r2.b1_2 accessState,
            r2.b1_2 pageState, r2.b1_2 queryState, r2.b1_2 searchVisibleState, r2.b1_2 displayState,
            r2.b1_2 menuVisibleState, r2.b1_2 sectionState, r2.b1_2 subSectionState, r2.b1_2 filtersState,
            r2.b1_2 filterDialogState, r2.b1_2 sortDialogState, r2.b1_2 selectedKeysState, r2.b1_2 progressState,
            r2.b1_2 favoriteKeysState, r2.b1_2 groupedItemsState, r2.b1_2 searchQueryState, r2.b1_2 playbackState,
            b3.v_2 listState, r2.b1_2 watchState, r2.b1_2 historyState, r2.b1_2 tabState, r2.b1_2 promptState,
            r2.b1_2 streamUrlState, r2.b1_2 onboardingState) {
        this.categories = categories;
        this.permissionLauncher = permissionLauncher;
        this.scope = scope;
        this.context = context;
        this.isTv = isTv;
        this.tvChannelFilterState = tvChannelFilterState;
        this.dismissController = dismissController;
        this.sectionLabels = sectionLabels;
        this.filterLabels = filterLabels;
        this.suggestions = suggestions;
        this.firstHandle = firstHandle;
        this.secondHandle = secondHandle;
        this.thirdHandle = thirdHandle;
        this.fourthHandle = fourthHandle;
        this.controller = controller;
        this.onBack = onBack;
        this.initialPage = initialPage;
        this.itemsState = itemsState;
        this.loadingState = loadingState;
        this.loadingMoreState = loadingMoreState;
        this.endReachedState = endReachedState;
        this.accessState = accessState;
        this.pageState = pageState;
        this.queryState = queryState;
        this.searchVisibleState = searchVisibleState;
        this.displayState = displayState;
        this.menuVisibleState = menuVisibleState;
        this.sectionState = sectionState;
        this.subSectionState = subSectionState;
        this.filtersState = filtersState;
        this.filterDialogState = filterDialogState;
        this.sortDialogState = sortDialogState;
        this.selectedKeysState = selectedKeysState;
        this.progressState = progressState;
        this.favoriteKeysState = favoriteKeysState;
        this.groupedItemsState = groupedItemsState;
        this.searchQueryState = searchQueryState;
        this.playbackState = playbackState;
        this.listState = listState;
        this.watchState = watchState;
        this.historyState = historyState;
        this.tabState = tabState;
        this.promptState = promptState;
        this.streamUrlState = streamUrlState;
        this.onboardingState = onboardingState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        r2.r_2 skippingComposer;
        // E() is called only when the low two bits of the flags equal 2. If it then returns true,
        // only V() runs: no state is read and no callback is built. Flag values such as 0, 1 or 3
        // always take the full path.
        if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (r2.r_2) composer).E()) {
            skippingComposer.V();
        } else {
            r2.b1_2 itemsState = this.itemsState;
            List items = (List) itemsState.getValue();
            r2.b1_2 loadingState = this.loadingState;
            boolean loading = (Boolean) loadingState.getValue();
            r2.b1_2 loadingMoreState = this.loadingMoreState;
            boolean loadingMore = (Boolean) loadingMoreState.getValue();
            r2.b1_2 endReachedState = this.endReachedState;
            boolean endReached = (Boolean) endReachedState.getValue();
            AccessState access = (AccessState) accessState.getValue();
            r2.r_2 group = (r2.r_2) composer;
            // Each callback below follows one pattern. P() returns the stored object, which is
            // kept unless a checked input changed or it equals the sentinel r2.m_2.a. In either of
            // those cases a new object is built and handed to m0.
            group.b0(368130896);
            d.n_2 launcher = permissionLauncher;
            boolean launcherChanged = group.h(launcher);
            Object pickAction = group.P();
            r2.u0_2 empty = r2.m_2.a;
            if (launcherChanged || pickAction == empty) {
                pickAction = new PickMediaAction(launcher, 2);
                group.m0(pickAction);
            }
            vi.a_2 onPickMedia = (vi.a_2) pickAction;
            group.p(false);
            group.b0(368134730);
            boolean scopeChanged = group.h(scope);
            Context context = this.context;
            // Bitwise | rather than || makes all three checks run on every pass, even after one
            // returns true. This keeps the sequence of calls the same whichever input changed.
            boolean loadChanged = scopeChanged | group.h(context) | group.g(isTv);
            Object loadAction = group.P();
            // The action also captures the loading, paging and items holders, but only scope,
            // context and isTv are checked. Those holders are final fields, so they cannot change
            // while this object lives.
            if (loadChanged || loadAction == empty) {
                LoadNextLibraryPageAction action = new LoadNextLibraryPageAction(scope, loadingState, loadingMoreState,
                        endReachedState, this.context, isTv, pageState, itemsState);
                group.m0(action);
                loadAction = action;
            }
            bj.e_2 loadFunction = (bj.e_2) loadAction;
            group.p(false);
            // One object serves as both bj.e_2 and vi.a_2. If LoadNextLibraryPageAction stopped
            // implementing vi.a_2, this cast would throw ClassCastException.
            vi.a_2 onLoadMore = (vi.a_2) loadFunction;
            r2.b1_2 tvChannelFilterState = this.tvChannelFilterState;
            TvChannelFilter tvChannelFilter = (TvChannelFilter) tvChannelFilterState.getValue();
            group.b0(368137476);
            boolean filterChanged = group.f(tvChannelFilterState) | group.h(context);
            Object filterAction = group.P();
            if (filterChanged || filterAction == empty) {
                filterAction = new TvScreenCallback(context, tvChannelFilterState);
                group.m0(filterAction);
            }
            bj.e_2 filterFunction = (bj.e_2) filterAction;
            group.p(false);
            vi.c_2 onTvChannelFilter = (vi.c_2) filterFunction;
            r2.b1_2 queryState = this.queryState;
            String query = (String) queryState.getValue();
            r2.b1_2 searchVisibleState = this.searchVisibleState;
            boolean searchVisible = (Boolean) searchVisibleState.getValue();
            group.b0(368141549);
            // This callback and the other argument-free ones below capture only final fields. They
            // are built once, when P() returns the sentinel, and are reused after that.
            Object toggleSearch = group.P();
            if (toggleSearch == empty) {
                toggleSearch = new ToggleAction(searchVisibleState, 15);
                group.m0(toggleSearch);
            }
            vi.a_2 onToggleSearch = (vi.a_2) toggleSearch;
            // The stored query setter comes from f.e_2.i with its own key, not from P().
            Object setQuery = f.e_2.i(368143395, group, false);
            if (setQuery == empty) {
                setQuery = new StateSetter(queryState, 29);
                group.m0(setQuery);
            }
            vi.c_2 onQueryChange = (vi.c_2) setQuery;
            group.p(false);
            group.b0(368144961);
            d4.p2_2 dismissController = this.dismissController;
            boolean dismissChanged = group.f(dismissController);
            Object dismissAction = group.P();
            if (dismissChanged || dismissAction == empty) {
                dismissAction = new DismissAction2(dismissController, searchVisibleState, 0);
                group.m0(dismissAction);
            }
            vi.a_2 onDismissSearch = (vi.a_2) dismissAction;
            group.p(false);
            LibraryDisplayState display = (LibraryDisplayState) displayState.getValue();
            r2.b1_2 menuVisibleState = this.menuVisibleState;
            boolean menuVisible = (Boolean) menuVisibleState.getValue();
            group.b0(368151948);
            Object toggleMenu = group.P();
            if (toggleMenu == empty) {
                toggleMenu = new ToggleAction(menuVisibleState, 16);
                group.m0(toggleMenu);
            }
            vi.a_2 onToggleMenu = (vi.a_2) toggleMenu;
            group.p(false);
            r2.b1_2 sectionState = this.sectionState;
            String section = (String) sectionState.getValue();
            group.b0(368157178);
            Object setSection = group.P();
            if (setSection == empty) {
                setSection = new StateUpdater3(sectionState, 0);
                group.m0(setSection);
            }
            vi.c_2 onSectionChange = (vi.c_2) setSection;
            group.p(false);
            r2.b1_2 subSectionState = this.subSectionState;
            String subSection = (String) subSectionState.getValue();
            group.b0(368165515);
            Object setSubSection = group.P();
            if (setSubSection == empty) {
                setSubSection = new StateUpdater3(subSectionState, 1);
                group.m0(setSubSection);
            }
            vi.c_2 onSubSectionChange = (vi.c_2) setSubSection;
            group.p(false);
            // filtersState must not hold null, or the field reads below throw
            // NullPointerException.
            CinemaTvFilters filters = (CinemaTvFilters) filtersState.getValue();
            // True when any filter differs from its default.
            boolean filtersActive = filters.category != null || filters.section != null
                    || filters.contentFilter != ContentFilter.Any || filters.sortOrder != null
                    || filters.labelOverride || filters.hideWatched;
            group.b0(368171755);
            Object toggleFilters = group.P();
            if (toggleFilters == empty) {
                // Each ToggleAction gets a different integer from 12 to 17. onShowSort and
                // onHideSort share sortDialogState and differ only by 12 versus 13.
                toggleFilters = new ToggleAction(filterDialogState, 17);
                group.m0(toggleFilters);
            }
            vi.a_2 onToggleFilters = (vi.a_2) toggleFilters;
            group.p(false);
            r2.b1_2 sortDialogState = this.sortDialogState;
            boolean sortDialogVisible = (Boolean) sortDialogState.getValue();
            group.b0(368174826);
            Object showSort = group.P();
            if (showSort == empty) {
                showSort = new ToggleAction(sortDialogState, 12);
                group.m0(showSort);
            }
            vi.a_2 onShowSort = (vi.a_2) showSort;
            Object hideSort = f.e_2.i(368176555, group, false);
            if (hideSort == empty) {
                hideSort = new ToggleAction(sortDialogState, 13);
                group.m0(hideSort);
            }
            vi.a_2 onHideSort = (vi.a_2) hideSort;
            group.p(false);
            r2.b1_2 selectedKeysState = this.selectedKeysState;
            Set selectedKeys = (Set) selectedKeysState.getValue();
            Map progress = (Map) progressState.getValue();
            Set favoriteKeys = (Set) favoriteKeysState.getValue();
            r2.b1_2 groupedItemsState = this.groupedItemsState;
            Map groupedItems = (Map) groupedItemsState.getValue();
            r2.b1_2 searchQueryState = this.searchQueryState;
            String searchQuery = (String) searchQueryState.getValue();
            group.b0(368192479);
            Object selectAction = group.P();
            // Built once and never checked again, although it captures three holders. Any new
            // capture that can change needs a change test like the ones above.
            if (selectAction == empty) {
                selectAction = new RayFunctionAdapter(selectedKeysState, searchQueryState, playbackState);
                group.m0(selectAction);
            }
            bj.e_2 selectFunction = (bj.e_2) selectAction;
            group.p(false);
            vi.c_2 onSelect = (vi.c_2) selectFunction;
            group.b0(368193888);
            boolean controllerChanged = group.h(controller);
            Object watchAction = group.P();
            r2.b1_2 watchState = this.watchState;
            // Only the controller is checked. listState and the other captured holders are final
            // fields.
            if (controllerChanged || watchAction == empty) {
                // this.selectedKeysState and this.searchQueryState are the same holders as the
                // locals of those names above.
                watchAction = new WatchItemCallback(listState, controller, this.selectedKeysState,
                        this.searchQueryState, groupedItemsState, watchState, 0);
                group.m0(watchAction);
            }
            bj.e_2 watchFunction = (bj.e_2) watchAction;
            group.p(false);
            vi.c_2 onWatch = (vi.c_2) watchFunction;
            group.b0(368195231);
            Object closeAction = group.P();
            if (closeAction == empty) {
                closeAction = new CloseTabLambda(listState, this.selectedKeysState, watchState, playbackState,
                        historyState, tabState, 0);
                group.m0(closeAction);
            }
            bj.e_2 closeFunction = (bj.e_2) closeAction;
            group.p(false);
            vi.c_2 onCloseTab = (vi.c_2) closeFunction;
            group.b0(368197592);
            Object profileAction = group.P();
            if (profileAction == empty) {
                profileAction = new a3.n_2(9);
                group.m0(profileAction);
            }
            vi.a_2 onProfile = (vi.a_2) profileAction;
            group.p(false);
            group.b0(368198766);
            Object retryAction = group.P();
            if (retryAction == empty) {
                retryAction = new ToggleAction(promptState, 14);
                group.m0(retryAction);
            }
            vi.a_2 onRetry = (vi.a_2) retryAction;
            group.p(false);
            r2.b1_2 streamUrlState = this.streamUrlState;
            String streamUrl = (String) streamUrlState.getValue();
            group.b0(368204543);
            Object onboardingAction = group.P();
            if (onboardingAction == empty) {
                onboardingAction = new OnboardingStateAction(15, streamUrlState, onboardingState);
                group.m0(onboardingAction);
            }
            vi.a_2 onOnboarding = (vi.a_2) onboardingAction;
            group.p(false);
            // Arguments are positional, and many share a type. The vi.a_2 callbacks, such as
            // onShowSort and onHideSort, and the String values can be swapped without a compile
            // error. The order must match MediaLibraryScreen's parameter list exactly.
            MediaLibraryKt.MediaLibraryScreen(items, categories, loading, loadingMore, endReached, access,
                    onPickMedia, onLoadMore, tvChannelFilter, onTvChannelFilter, query, searchVisible,
                    onToggleSearch, onQueryChange, onDismissSearch, display, menuVisible, onToggleMenu,
                    sectionLabels, section, onSectionChange, filterLabels, subSection, onSubSectionChange,
                    filtersActive, onToggleFilters, sortDialogVisible, onShowSort, onHideSort, suggestions,
                    selectedKeys, progress, favoriteKeys, groupedItems, firstHandle, searchQuery, secondHandle,
                    thirdHandle, fourthHandle, onSelect, onWatch, onCloseTab, onBack, onProfile, onRetry,
                    streamUrl, initialPage, onOnboarding, group, 0);
        }
        // Both branches return the same value.
        return hi.a0_2.a;
    }
}
