/*
 * Composes the media library screen. It holds every state holder and dependency that screen needs.
 * On each call of invoke it reads the current values, builds or reuses one callback per user
 * action, and passes everything to MediaLibraryKt.MediaLibraryScreen. Each callback lives in its
 * own replace group and is remembered across recompositions; a new instance is made only on first
 * use or when an input that group checks has changed. The callbacks capture the same MutableState
 * holders the screen reads, so a write from any of them recomposes this lambda with the new
 * values.
 */
package app.media2;

import android.content.Context;
import app.dispatch2.NoArgDispatcher;

import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;
import kotlinx.coroutines.CoroutineScope;

public final class ScreenContent4 implements Function2 {
    /**
     * Passed straight through as the screen's second argument; it is never read here.
     */
    public final List categories;
    /**
     * The only input checked for the pick-media callback. A different launcher instance replaces
     * the remembered PickMediaAction.
     */
    public final ActivityResultLauncher permissionLauncher;
    /**
     * scope, context and isTv together key the load-more action; a change in any one of them
     * rebuilds LoadNextLibraryPageAction.
     */
    public final CoroutineScope scope;
    public final Context context;
    public final boolean isTv;
    /**
     * Used two ways: read for the current segment, and captured as a holder by TvScreenCallback,
     * which is rebuilt when the holder or the context changes.
     */
    public final MutableState tvChannelFilterState;
    public final SoftwareKeyboardController dismissController;
    public final Map sectionLabels;
    public final Map filterLabels;
    public final List suggestions;
    /**
     * The four handles go to separate positions in the screen call. firstHandle comes before
     * searchQuery and the other three after it, so their order there must be kept.
     */
    public final FocusRequester firstHandle;
    public final FocusRequester secondHandle;
    public final FocusRequester thirdHandle;
    public final FocusRequester fourthHandle;
    /**
     * The only input checked for WatchItemCallback; a new controller instance rebuilds it.
     */
    public final WatchHistoryStore controller;
    public final Function0 onBack;
    /**
     * A plain int handed to the screen near the end of the argument list; it is not used for any
     * callback.
     */
    public final int initialPage;
    public final MutableState itemsState;
    public final MutableState loadingState;
    public final MutableState loadingMoreState;
    public final MutableState endReachedState;
    public final MutableState accessState;
    public final MutableState pageState;
    public final MutableState queryState;
    public final MutableState searchVisibleState;
    public final MutableState displayState;
    public final MutableState menuVisibleState;
    public final MutableState sectionState;
    public final MutableState subSectionState;
    public final MutableState filtersState;
    public final MutableState filterDialogState;
    public final MutableState sortDialogState;
    public final MutableState selectedKeysState;
    public final MutableState progressState;
    public final MutableState favoriteKeysState;
    public final MutableState groupedItemsState;
    public final MutableState searchQueryState;
    public final MutableState playbackState;
    /**
     * A SnapshotStateList shared by the watch and close callbacks, which capture this same holder
     * at first build.
     */
    public final SnapshotStateList listState;
    public final MutableState watchState;
    public final MutableState historyState;
    public final MutableState tabState;
    public final MutableState promptState;
    public final MutableState streamUrlState;
    public final MutableState onboardingState;

    /**
     * Only stores its arguments. Most parameters are MutableState, so a swapped argument still
     * compiles; callers must keep this exact order.
     */
    public ScreenContent4(List categories, ActivityResultLauncher permissionLauncher, CoroutineScope scope, Context context, boolean isTv,
            MutableState tvChannelFilterState, SoftwareKeyboardController dismissController, Map sectionLabels, Map filterLabels,
            List suggestions, FocusRequester firstHandle, FocusRequester secondHandle, FocusRequester thirdHandle, FocusRequester fourthHandle,
            WatchHistoryStore controller, Function0 onBack, int initialPage, MutableState itemsState,
            MutableState loadingState, MutableState loadingMoreState, MutableState endReachedState, MutableState accessState,
            MutableState pageState, MutableState queryState, MutableState searchVisibleState, MutableState displayState,
            MutableState menuVisibleState, MutableState sectionState, MutableState subSectionState, MutableState filtersState,
            MutableState filterDialogState, MutableState sortDialogState, MutableState selectedKeysState, MutableState progressState,
            MutableState favoriteKeysState, MutableState groupedItemsState, MutableState searchQueryState, MutableState playbackState,
            SnapshotStateList listState, MutableState watchState, MutableState historyState, MutableState tabState, MutableState promptState,
            MutableState streamUrlState, MutableState onboardingState) {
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
        Composer composer = (Composer) obj;
        Composer skippingComposer;
        // When the low two bits of the change mask equal 2 and the composer reports skipping, the
        // body is skipped: no state is read, no callback is built and the screen is not called.
        // For example, mask 2 skips while skipping, and mask 0 or 3 always runs the body.
        if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (Composer) composer).getSkipping()) {
            skippingComposer.skipToGroupEnd();
        } else {
            MutableState itemsState = this.itemsState;
            // Each getValue result is cast to the type the screen expects. A holder with another
            // type throws ClassCastException, and a null in a Boolean holder throws
            // NullPointerException on unboxing.
            List items = (List) itemsState.getValue();
            MutableState loadingState = this.loadingState;
            boolean loading = (Boolean) loadingState.getValue();
            MutableState loadingMoreState = this.loadingMoreState;
            boolean loadingMore = (Boolean) loadingMoreState.getValue();
            MutableState endReachedState = this.endReachedState;
            boolean endReached = (Boolean) endReachedState.getValue();
            MediaAccess access = (MediaAccess) accessState.getValue();
            Composer group = (Composer) composer;
            // Each callback below follows one pattern. P() returns the stored object, which is
            // kept unless a checked input changed or it equals the sentinel Composer.Companion.getEmpty(). In either of
            // those cases a new object is built and handed to m0.
            group.startReplaceGroup(368130896);
            ActivityResultLauncher launcher = permissionLauncher;
            // changedInstance compares by identity, so an equal but new launcher still counts as
            // changed.
            boolean launcherChanged = group.changedInstance(launcher);
            Object pickAction = group.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The sentinel is compared by identity. On the first composition the slot holds the
            // sentinel, so the action is always built once.
            if (launcherChanged || pickAction == empty) {
                pickAction = new PickMediaAction(launcher, 2);
                group.updateRememberedValue(pickAction);
            }
            Function0 onPickMedia = (Function0) pickAction;
            group.endReplaceGroup();
            group.startReplaceGroup(368134730);
            boolean scopeChanged = group.changedInstance(scope);
            Context context = this.context;
            // Uses | rather than || so that every changed call runs. Each one reads and updates
            // its own stored slot in the composer, and skipping one would leave those slots out of
            // step on later passes.
            boolean loadChanged = scopeChanged | group.changedInstance(context) | group.changed(isTv);
            Object loadAction = group.rememberedValue();
            if (loadChanged || loadAction == empty) {
                // Only scope, context and isTv are checked. The state holders passed here are
                // fixed at first build, so a different holder object supplied later would not
                // reach the stored action.
                LoadNextLibraryPageAction action = new LoadNextLibraryPageAction(scope, loadingState, loadingMoreState,
                        endReachedState, this.context, isTv, pageState, itemsState);
                group.updateRememberedValue(action);
                loadAction = action;
            }
            KFunction loadFunction = (KFunction) loadAction;
            group.endReplaceGroup();
            // One object serves as both KFunction and Function0. If LoadNextLibraryPageAction stopped
            // implementing Function0, this cast would throw ClassCastException.
            Function0 onLoadMore = (Function0) loadFunction;
            MutableState tvChannelFilterState = this.tvChannelFilterState;
            LibrarySegment tvChannelFilter = (LibrarySegment) tvChannelFilterState.getValue();
            group.startReplaceGroup(368137476);
            // changed on the holder compares by equality, while changedInstance on context
            // compares by identity; either change rebuilds TvScreenCallback.
            boolean filterChanged = group.changed(tvChannelFilterState) | group.changedInstance(context);
            Object filterAction = group.rememberedValue();
            if (filterChanged || filterAction == empty) {
                filterAction = new TvScreenCallback(context, tvChannelFilterState);
                group.updateRememberedValue(filterAction);
            }
            KFunction filterFunction = (KFunction) filterAction;
            group.endReplaceGroup();
            // Like the load action above, the remembered KFunction is cast to a plain function
            // type, here Function1.
            Function1 onTvChannelFilter = (Function1) filterFunction;
            MutableState queryState = this.queryState;
            String query = (String) queryState.getValue();
            MutableState searchVisibleState = this.searchVisibleState;
            boolean searchVisible = (Boolean) searchVisibleState.getValue();
            group.startReplaceGroup(368141549);
            Object toggleSearch = group.rememberedValue();
            // Groups that check no inputs build their callback once and reuse it for as long as
            // this group stays in the composition. The holder captured then is the one used from
            // then on.
            if (toggleSearch == empty) {
                toggleSearch = new ToggleAction(searchVisibleState, 15);
                group.updateRememberedValue(toggleSearch);
            }
            Function0 onToggleSearch = (Function0) toggleSearch;
            group.endReplaceGroup();
            group.startReplaceGroup(368143395);
            Object setQuery = group.rememberedValue();
            if (setQuery == empty) {
                setQuery = new StateSetter(queryState, 29);
                group.updateRememberedValue(setQuery);
            }
            Function1 onQueryChange = (Function1) setQuery;
            group.endReplaceGroup();
            group.startReplaceGroup(368144961);
            SoftwareKeyboardController dismissController = this.dismissController;
            // changed compares by equality, unlike the changedInstance calls above.
            boolean dismissChanged = group.changed(dismissController);
            Object dismissAction = group.rememberedValue();
            if (dismissChanged || dismissAction == empty) {
                // DismissAction2 also captures searchVisibleState, but only dismissController is
                // checked for a rebuild.
                dismissAction = new DismissAction2(dismissController, searchVisibleState, 0);
                group.updateRememberedValue(dismissAction);
            }
            Function0 onDismissSearch = (Function0) dismissAction;
            group.endReplaceGroup();
            // displayState is read through the field directly and never passed to any callback, so
            // only its current value reaches the screen.
            LibraryDisplayState display = (LibraryDisplayState) displayState.getValue();
            MutableState menuVisibleState = this.menuVisibleState;
            boolean menuVisible = (Boolean) menuVisibleState.getValue();
            group.startReplaceGroup(368151948);
            Object toggleMenu = group.rememberedValue();
            if (toggleMenu == empty) {
                toggleMenu = new ToggleAction(menuVisibleState, 16);
                group.updateRememberedValue(toggleMenu);
            }
            Function0 onToggleMenu = (Function0) toggleMenu;
            group.endReplaceGroup();
            MutableState sectionState = this.sectionState;
            String section = (String) sectionState.getValue();
            group.startReplaceGroup(368157178);
            Object setSection = group.rememberedValue();
            if (setSection == empty) {
                setSection = new StateUpdater3(sectionState, 0);
                group.updateRememberedValue(setSection);
            }
            Function1 onSectionChange = (Function1) setSection;
            group.endReplaceGroup();
            MutableState subSectionState = this.subSectionState;
            String subSection = (String) subSectionState.getValue();
            group.startReplaceGroup(368165515);
            Object setSubSection = group.rememberedValue();
            if (setSubSection == empty) {
                setSubSection = new StateUpdater3(subSectionState, 1);
                group.updateRememberedValue(setSubSection);
            }
            Function1 onSubSectionChange = (Function1) setSubSection;
            group.endReplaceGroup();
            // The holder must contain a non-null CinemaTvFilters, since its getters run at once.
            // For example, if every filter is at its default except favouritesOnly, which is true,
            // filtersActive is true; with all defaults it is false.
            CinemaTvFilters filters = (CinemaTvFilters) filtersState.getValue();
            // True when any filter differs from its default.
            boolean filtersActive = filters.getSubtitlesLanguage() != null || filters.getDubbingLanguage() != null
                    || filters.getDuration() != ContentFilter.Any || filters.getCodec() != null
                    || filters.getFavouritesOnly() || filters.getWatchedOnly();
            group.startReplaceGroup(368171755);
            Object toggleFilters = group.rememberedValue();
            if (toggleFilters == empty) {
                toggleFilters = new ToggleAction(filterDialogState, 17);
                group.updateRememberedValue(toggleFilters);
            }
            Function0 onToggleFilters = (Function0) toggleFilters;
            group.endReplaceGroup();
            MutableState sortDialogState = this.sortDialogState;
            boolean sortDialogVisible = (Boolean) sortDialogState.getValue();
            group.startReplaceGroup(368174826);
            Object showSort = group.rememberedValue();
            if (showSort == empty) {
                // The show and hide actions both wrap sortDialogState and differ only in their
                // tags, 12 and 13. Each needs its own group so each keeps its own remembered
                // instance.
                showSort = new ToggleAction(sortDialogState, 12);
                group.updateRememberedValue(showSort);
            }
            Function0 onShowSort = (Function0) showSort;
            group.endReplaceGroup();
            group.startReplaceGroup(368176555);
            Object hideSort = group.rememberedValue();
            if (hideSort == empty) {
                hideSort = new ToggleAction(sortDialogState, 13);
                group.updateRememberedValue(hideSort);
            }
            Function0 onHideSort = (Function0) hideSort;
            group.endReplaceGroup();
            MutableState selectedKeysState = this.selectedKeysState;
            Set selectedKeys = (Set) selectedKeysState.getValue();
            // progressState and favoriteKeysState are read only for their values; no callback
            // built here captures them.
            Map progress = (Map) progressState.getValue();
            Set favoriteKeys = (Set) favoriteKeysState.getValue();
            MutableState groupedItemsState = this.groupedItemsState;
            Map groupedItems = (Map) groupedItemsState.getValue();
            MutableState searchQueryState = this.searchQueryState;
            String searchQuery = (String) searchQueryState.getValue();
            group.startReplaceGroup(368192479);
            Object selectAction = group.rememberedValue();
            if (selectAction == empty) {
                // Captures the selected keys, the search query and the playback holders, and is
                // never rebuilt because no input is checked.
                selectAction = new RayFunctionAdapter(selectedKeysState, searchQueryState, playbackState);
                group.updateRememberedValue(selectAction);
            }
            KFunction selectFunction = (KFunction) selectAction;
            group.endReplaceGroup();
            Function1 onSelect = (Function1) selectFunction;
            group.startReplaceGroup(368193888);
            // Only controller is checked. listState and the holders passed alongside it are fixed
            // when the callback is first built.
            boolean controllerChanged = group.changedInstance(controller);
            Object watchAction = group.rememberedValue();
            MutableState watchState = this.watchState;
            if (controllerChanged || watchAction == empty) {
                watchAction = new WatchItemCallback(listState, controller, this.selectedKeysState,
                        this.searchQueryState, groupedItemsState, watchState, 0);
                group.updateRememberedValue(watchAction);
            }
            KFunction watchFunction = (KFunction) watchAction;
            group.endReplaceGroup();
            Function1 onWatch = (Function1) watchFunction;
            group.startReplaceGroup(368195231);
            Object closeAction = group.rememberedValue();
            if (closeAction == empty) {
                // Captures six shared holders, including historyState and tabState, which the
                // screen itself never receives.
                closeAction = new CloseTabLambda(listState, this.selectedKeysState, watchState, playbackState,
                        historyState, tabState, 0);
                group.updateRememberedValue(closeAction);
            }
            KFunction closeFunction = (KFunction) closeAction;
            group.endReplaceGroup();
            Function1 onCloseTab = (Function1) closeFunction;
            group.startReplaceGroup(368197592);
            Object profileAction = group.rememberedValue();
            if (profileAction == empty) {
                // Takes no state at all, so it is built once per group and never needs a rebuild.
                profileAction = new NoArgDispatcher(9);
                group.updateRememberedValue(profileAction);
            }
            Function0 onProfile = (Function0) profileAction;
            group.endReplaceGroup();
            group.startReplaceGroup(368198766);
            Object retryAction = group.rememberedValue();
            if (retryAction == empty) {
                // Wraps promptState, which is not read here; only this action refers to it.
                retryAction = new ToggleAction(promptState, 14);
                group.updateRememberedValue(retryAction);
            }
            Function0 onRetry = (Function0) retryAction;
            group.endReplaceGroup();
            MutableState streamUrlState = this.streamUrlState;
            String streamUrl = (String) streamUrlState.getValue();
            group.startReplaceGroup(368204543);
            Object onboardingAction = group.rememberedValue();
            if (onboardingAction == empty) {
                // Captures both the stream URL and onboarding holders, so the screen gets the URL
                // value while the action can change both.
                onboardingAction = new OnboardingStateAction(15, streamUrlState, onboardingState);
                group.updateRememberedValue(onboardingAction);
            }
            Function0 onOnboarding = (Function0) onboardingAction;
            group.endReplaceGroup();
            // Arguments are positional, and many share a type. The Function0 callbacks, such as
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
        // Unit is returned whether the body ran or was skipped.
        return Unit.INSTANCE;
    }
}
