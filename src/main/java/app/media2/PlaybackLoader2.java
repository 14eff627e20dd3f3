/*
 * Each instance captures the inputs for one of two no-argument actions and runs the chosen one in
 * invoke. Kind 0 is guarded by BrowseNamesKt.matchesState. For a series it only stores the channel
 * in seriesState. For anything else it builds a RayChannelBrowseRequest and a PagedChannelLoader
 * from the current filter states, then writes loaderState, pendingState, sectionsState and
 * currentChannelState. Kind 1 is guarded by ImportCounts.canSubmit and launches a
 * ChannelUnlockCoroutine, storing the returned Job in jobState. The filter, cursor, loader,
 * pending, sections and current-channel holders are shared between the two kinds, and kind 1 hands
 * all of them to the coroutine.
 */
package app.media2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import playback.GestureHandler;

/**
 * Two actions share this class: kind 0 opens a channel, any other kind refreshes the listing.
 * The untyped fields hold different objects depending on the kind.
 */
public final class PlaybackLoader2 implements kotlin.jvm.functions.Function0 {
    /**
     * Set only by the constructors: 0 by the first and 1 by the second. invoke treats every
     * non-zero value as the refresh branch.
     */
    public final int kind;
    /**
     * Kind 0 holds the RayChannel being opened. Kind 1 holds the CoroutineScope used to launch the
     * coroutine, which is also passed into the coroutine itself.
     */
    public final Object channelOrScope;
    /**
     * Kind 0 stores the PlayerController, released before a new loader is built. Kind 1 stores the
     * RayChannelSelection handed to the refresh coroutine.
     */
    public final Object controllerOrSelection;
    /**
     * Kind 0 stores the RayGuardianState read for the profile lock flag. Kind 1 stores the
     * PagedChannelLoader given to the refresh coroutine.
     */
    public final Object guardianOrLoader;
    /**
     * Kind 0 holds the item List fed to the request and to toTrackInfo. Kind 1 holds a Function1
     * forwarded to the coroutine.
     */
    public final Object itemsOrCallback;
    /**
     * Kind 0 calls it with the opened channel and stores the returned List in sectionsState. Kind
     * 1 only forwards it.
     */
    public final kotlin.jvm.functions.Function1 sectionsFor;
    /**
     * sessionTag, accountKey and apiClient are the inputs to the guard check that each kind runs
     * before doing anything.
     */
    public final Object sessionTag;
    public final String accountKey;
    public final RayApiClient apiClient;
    /**
     * Kind 0 holds the State passed to BrowseNamesKt.matchesState. Kind 1 holds the SectionStore
     * given to the coroutine.
     */
    public final Object stateOrSectionStore;
    public final androidx.compose.runtime.MutableState seriesState;
    public final androidx.compose.runtime.MutableState trackTypeState;
    public final androidx.compose.runtime.MutableState queryState;
    public final androidx.compose.runtime.MutableState primaryFilterState;
    public final androidx.compose.runtime.MutableState secondaryFilterState;
    public final androidx.compose.runtime.MutableState tertiaryFilterState;
    public final androidx.compose.runtime.MutableState sortModeState;
    public final androidx.compose.runtime.MutableState selectedIdsState;
    public final androidx.compose.runtime.MutableState selectionState;
    /**
     * Kind 0 stores the channel list searched for the opened channel. Kind 1 stores the list
     * state, which is cast back to androidx.compose.runtime.MutableState in the refresh branch.
     */
    public final androidx.compose.runtime.State channelsState;
    public final androidx.compose.runtime.MutableState cursorState;
    /**
     * Kind 0 holds the Function2 wrapped into the GestureHandler. Kind 1 holds the MutableState
     * that receives the launched Job.
     */
    public final Object onLoadOrJobState;
    public final ChannelControlStore controlStore;
    /**
     * Kind 0 writes a fresh PagedChannelLoader here. Kind 1 passes the holder to the coroutine.
     */
    public final androidx.compose.runtime.MutableState loaderState;
    public final androidx.compose.runtime.MutableState pendingState;
    public final androidx.compose.runtime.MutableState sectionsState;
    public final androidx.compose.runtime.MutableState currentChannelState;

    /**
     * Builds the kind 0 action. activeState is stored in stateOrSectionStore and onLoad in
     * onLoadOrJobState, matching the casts in case 0.
     */
    public PlaybackLoader2(RayChannel channel, PlayerController playerController, RayGuardianState guardianState, List items,
            kotlin.jvm.functions.Function1 sectionsFor, Object sessionTag, String accountKey, RayApiClient apiClient, androidx.compose.runtime.State activeState,
            androidx.compose.runtime.MutableState seriesState, androidx.compose.runtime.MutableState trackTypeState, androidx.compose.runtime.MutableState queryState, androidx.compose.runtime.MutableState primaryFilterState,
            androidx.compose.runtime.MutableState secondaryFilterState, androidx.compose.runtime.MutableState tertiaryFilterState, androidx.compose.runtime.MutableState sortModeState,
            androidx.compose.runtime.MutableState selectedIdsState, androidx.compose.runtime.MutableState selectionState, androidx.compose.runtime.State channelsState, androidx.compose.runtime.MutableState cursorState,
            kotlin.jvm.functions.Function2 onLoad, ChannelControlStore controlStore, androidx.compose.runtime.MutableState loaderState, androidx.compose.runtime.MutableState pendingState,
            androidx.compose.runtime.MutableState sectionsState, androidx.compose.runtime.MutableState currentChannelState) {
        this.kind = 0;
        this.channelOrScope = channel;
        this.controllerOrSelection = playerController;
        this.guardianOrLoader = guardianState;
        this.itemsOrCallback = items;
        this.sectionsFor = sectionsFor;
        this.sessionTag = sessionTag;
        this.accountKey = accountKey;
        this.apiClient = apiClient;
        this.stateOrSectionStore = activeState;
        this.seriesState = seriesState;
        this.trackTypeState = trackTypeState;
        this.queryState = queryState;
        this.primaryFilterState = primaryFilterState;
        this.secondaryFilterState = secondaryFilterState;
        this.tertiaryFilterState = tertiaryFilterState;
        this.sortModeState = sortModeState;
        this.selectedIdsState = selectedIdsState;
        this.selectionState = selectionState;
        this.channelsState = channelsState;
        this.cursorState = cursorState;
        this.onLoadOrJobState = onLoad;
        this.controlStore = controlStore;
        this.loaderState = loaderState;
        this.pendingState = pendingState;
        this.sectionsState = sectionsState;
        this.currentChannelState = currentChannelState;
    }

    @Override
    public final Object invoke() {
        // The fields are copied to locals before the switch. Each branch casts them to its own
        // layout, and that layout is consistent only because each constructor fixes kind.
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object onLoadOrJobState = this.onLoadOrJobState;
        androidx.compose.runtime.State channelsState = this.channelsState;
        Object stateOrSectionStore = this.stateOrSectionStore;
        Object itemsOrCallback = this.itemsOrCallback;
        Object guardianOrLoader = this.guardianOrLoader;
        Object controllerOrSelection = this.controllerOrSelection;
        Object channelOrScope = this.channelOrScope;
        switch (kind) {
            case 0:
                {
                    RayChannel channel = (RayChannel) channelOrScope;
                    PlayerController playerController = (PlayerController) controllerOrSelection;
                    RayGuardianState guardianState = (RayGuardianState) guardianOrLoader;
                    List items = (List) itemsOrCallback;
                    androidx.compose.runtime.State activeState = (androidx.compose.runtime.State) stateOrSectionStore;
                    kotlin.jvm.functions.Function2 onLoad = (kotlin.jvm.functions.Function2) onLoadOrJobState;
                    // If the guard fails, the action changes no state and still returns Unit.
                    if (BrowseNamesKt.matchesState(this.sessionTag, this.accountKey, this.apiClient, activeState)) {
                        // The comparison ignores case, so "Series" or "SERIES" also takes this
                        // path. In that case the player is not released and no loader is built.
                        if (kotlin.text.StringsKt.equals(channel.contentType, "series", true)) {
                            this.seriesState.setValue(channel);
                        } else {
                            playerController.release();
                            // name() yields the enum constant's name; for example,
                            // BrowseSection.Recents becomes "Recents".
                            String name = ((BrowseSection) this.trackTypeState.getValue()).name();
                            String query = (String) this.queryState.getValue();
                            // listOfNotNull turns an unset filter into an empty list and a set one
                            // into a single-element list: null gives [] and "x" gives ["x"].
                            List primaryFilter = kotlin.collections.CollectionsKt.listOfNotNull((String) this.primaryFilterState.getValue());
                            List secondaryFilter = kotlin.collections.CollectionsKt.listOfNotNull((String) this.secondaryFilterState.getValue());
                            List tertiaryFilter = kotlin.collections.CollectionsKt.listOfNotNull((String) this.tertiaryFilterState.getValue());
                            String sortModeName = ((ChannelSort) this.sortModeState.getValue()).name();
                            Set selectedIds = (Set) this.selectedIdsState.getValue();
                            // The lock flag is read at invoke time, so the request carries the
                            // lock status as it is at that moment.
                            boolean isActiveProfileLocked = guardianState.isActiveProfileLocked();
                            androidx.compose.runtime.State selection = this.selectionState;
                            ChannelManagementState selectionValue = (ChannelManagementState) selection.getValue();
                            // The request receives values read from the state holders now, not the
                            // holders themselves. toTrackInfo, below, does receive the holders.
                            RayChannelBrowseRequest request = new RayChannelBrowseRequest(name, query, primaryFilter, secondaryFilter,
                                    tertiaryFilter, sortModeName, selectedIds, isActiveProfileLocked, selectionValue, items);
                            RayChannelQuery trackInfo = BrowseScreen.toTrackInfo(items, this.queryState, this.primaryFilterState,
                                    this.secondaryFilterState, this.tertiaryFilterState, this.trackTypeState, null);
                            List list2 = (List) channelsState.getValue();
                            boolean z = false;
                            // A null or empty list leaves z false. Otherwise the loop stops at the
                            // first entry that BillingUtils.isSameEntry matches with the opened
                            // channel.
                            if (list2 != null && !list2.isEmpty()) {
                                Iterator it = list2.iterator();
                                while (true) {
                                    if (it.hasNext()) {
                                        if (BillingUtils.isSameEntry((RayChannel) it.next(), channel)) {
                                            z = true;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // When the channel is found, the whole current list is the source;
                            // otherwise the source is kotlin.collections.CollectionsKt.listOf(channel).
                            Iterable iterable = z ? (List) channelsState.getValue() : kotlin.collections.CollectionsKt.listOf(channel);
                            // Series entries are dropped from the source, so the loader's list
                            // holds only non-series channels. When the channel was not found, the
                            // list is just [channel].
                            ArrayList arrayList = new ArrayList();
                            for (Object obj : iterable) {
                                if (!kotlin.text.StringsKt.equals(((RayChannel) obj).contentType, "series", true)) {
                                    arrayList.add(obj);
                                }
                            }
                            String cursor = (String) this.cursorState.getValue();
                            // Precedence makes this (section is Recents || !z) ? null : cursor.
                            // The saved cursor is passed on only outside Recents and only when the
                            // channel was found in the current list.
                            String str = (BrowseSection) this.trackTypeState.getValue() == BrowseSection.Recents || !z ? null : cursor;
                            // The GestureHandler bundles onLoad with the track info, request,
                            // client, control store and selection holder. The trailing null and 8
                            // are passed as given.
                            PagedChannelLoader pagedChannelLoader = new PagedChannelLoader(
                                arrayList, channel, str, new GestureHandler(onLoad, trackInfo, request, this.apiClient, this.controlStore, selection, null, 8));
                            // The loader is published first and pendingState is then cleared.
                            // Sections are computed from the channel and stored, and
                            // currentChannelState is set last.
                            this.loaderState.setValue(pagedChannelLoader);
                            this.pendingState.setValue(null);
                            List sections = (List) this.sectionsFor.invoke(channel);
                            this.sectionsState.setValue(sections);
                            this.currentChannelState.setValue(channel);
                        }
                    }
                    return unit;
                }
            default:
                {
                    // Casts follow the kind 1 constructor's layout. channelsState holds the list
                    // MutableState and onLoadOrJobState holds the job MutableState.
                    kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) channelOrScope;
                    RayChannelSelection selection = (RayChannelSelection) controllerOrSelection;
                    PagedChannelLoader loader = (PagedChannelLoader) guardianOrLoader;
                    kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) itemsOrCallback;
                    SectionStore sectionStore = (SectionStore) stateOrSectionStore;
                    androidx.compose.runtime.MutableState listState = (androidx.compose.runtime.MutableState) channelsState;
                    androidx.compose.runtime.MutableState jobState = (androidx.compose.runtime.MutableState) onLoadOrJobState;
                    List defaultItems = BrowseScreen.defaultItems;
                    androidx.compose.runtime.MutableState seriesState = this.seriesState;
                    Object seriesValue = seriesState.getValue();
                    RayApiClient apiClient = this.apiClient;
                    // The stored account key is read from the client through a static call and
                    // compared with the captured values in canSubmit.
                    String storedKey = RayApiClient.storedAccountKey(apiClient);
                    Object sessionTag = this.sessionTag;
                    String accountKey = this.accountKey;
                    // When canSubmit returns false, nothing is launched and jobState keeps its
                    // previous value.
                    if (ImportCounts.canSubmit(sessionTag, seriesValue, accountKey, storedKey)) {
                        // The launch uses the scope's own context and default start. The returned
                        // Job overwrites whatever jobState held, and this action does not cancel
                        // that earlier job. The coroutine also receives scope and jobState
                        // themselves.
                        jobState.setValue(kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                                new ChannelUnlockCoroutine(apiClient, this.controlStore, selection, true, this.sectionsFor,
                                loader, callback, this.trackTypeState, sessionTag, accountKey, seriesState, this.queryState,
                                this.primaryFilterState, this.secondaryFilterState, this.tertiaryFilterState,
                                this.sortModeState, this.selectedIdsState, this.selectionState, this.cursorState,
                                sectionStore, this.loaderState, this.pendingState, this.sectionsState,
                                this.currentChannelState, listState, scope, jobState)));
                    }
                    return unit;
                }
        }
    }

    /**
     * Builds the kind 1 action. listState is stored in channelsState, declared androidx.compose.runtime.State, and
     * jobState goes into onLoadOrJobState.
     */
    public PlaybackLoader2(kotlinx.coroutines.CoroutineScope scope, Object sessionTag, String accountKey, RayApiClient apiClient, androidx.compose.runtime.MutableState seriesState,
            ChannelControlStore controlStore, RayChannelSelection selection, kotlin.jvm.functions.Function1 sectionsFor, PagedChannelLoader loader,
            kotlin.jvm.functions.Function1 callback, androidx.compose.runtime.MutableState trackTypeState, androidx.compose.runtime.MutableState queryState, androidx.compose.runtime.MutableState primaryFilterState,
            androidx.compose.runtime.MutableState secondaryFilterState, androidx.compose.runtime.MutableState tertiaryFilterState, androidx.compose.runtime.MutableState sortModeState,
            androidx.compose.runtime.MutableState selectedIdsState, androidx.compose.runtime.MutableState selectionState, androidx.compose.runtime.MutableState cursorState, SectionStore sectionStore,
            androidx.compose.runtime.MutableState loaderState, androidx.compose.runtime.MutableState pendingState, androidx.compose.runtime.MutableState sectionsState, androidx.compose.runtime.MutableState currentChannelState,
            androidx.compose.runtime.MutableState listState, androidx.compose.runtime.MutableState jobState) {
        // Unlike the kind 0 constructor, list and job holders arrive as MutableState.
        this.kind = 1;
        this.channelOrScope = scope;
        this.sessionTag = sessionTag;
        this.accountKey = accountKey;
        this.apiClient = apiClient;
        this.seriesState = seriesState;
        this.controlStore = controlStore;
        this.controllerOrSelection = selection;
        this.sectionsFor = sectionsFor;
        this.guardianOrLoader = loader;
        this.itemsOrCallback = callback;
        this.trackTypeState = trackTypeState;
        this.queryState = queryState;
        this.primaryFilterState = primaryFilterState;
        this.secondaryFilterState = secondaryFilterState;
        this.tertiaryFilterState = tertiaryFilterState;
        this.sortModeState = sortModeState;
        this.selectedIdsState = selectedIdsState;
        this.selectionState = selectionState;
        this.cursorState = cursorState;
        this.stateOrSectionStore = sectionStore;
        this.loaderState = loaderState;
        this.pendingState = pendingState;
        this.sectionsState = sectionsState;
        this.currentChannelState = currentChannelState;
        this.channelsState = listState;
        this.onLoadOrJobState = jobState;
    }
}
