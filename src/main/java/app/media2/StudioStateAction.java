/*
 * Handles three studio actions, chosen by mode, through Object-typed fields whose meaning depends
 * on that mode. Mode 0 launches an androidx.lifecycle.p0_2 coroutine with the context, settings
 * and all four states, but only when not enabled. Mode 1 adds a media item to a named collection,
 * saves it and refreshes the match count. Any other mode turns the selected capture rows into new
 * queue jobs and reports the outcome through a status message state. Every mode returns Unit, and
 * apart from launched work it runs on the caller's thread.
 */
package app.media2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import java.util.UUID;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class StudioStateAction implements Function0 {
    public final int mode;
    public final boolean enabled;
    public final Object payload;
    public final Object context;
    public final Object source;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final Object target;

    public StudioStateAction(boolean enabled, Object payload, Object context, Object source, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState targetState, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.payload = payload;
        this.context = context;
        this.source = source;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.target = targetState;
    }

    /**
     * This constructor fixes the mode at 1. The keyboard controller goes into target, and the
     * collection map, second state and count state fill the three MutableState fields in that
     * order.
     */
    public StudioStateAction(boolean isActive, String action, MediaItem item, CollectionStore collectionStore, SoftwareKeyboardController dismissible, MutableState selectedSet, MutableState activeDetailId, MutableState draftState) {
        this.mode = 1;
        this.enabled = isActive;
        this.payload = action;
        this.context = item;
        this.source = collectionStore;
        this.target = dismissible;
        this.firstState = selectedSet;
        this.secondState = activeDetailId;
        this.thirdState = draftState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) this.payload;
                Context appContext = (Context) this.context;
                // R8's SettingsStore: androidx.lifecycle.p0_2 kind 3 (the live chat) does not read it.
                Object settings = this.source;
                MutableState targetState = (MutableState) this.target;
                List copied = SettingsScreens.tabs;
                // Only the disabled case launches work; when enabled, the call just returns.
                if (!this.enabled) {
                    BuildersKt.launch(
                        scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (kotlin.jvm.functions.Function2) new androidx.lifecycle.p0_2(appContext, settings, this.firstState, this.secondState, this.thirdState, targetState, null, 3)
                    );
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String collectionName = (String) this.payload;
                MediaItem item = (MediaItem) this.context;
                String itemId = item.id;
                CollectionStore store = (CollectionStore) this.source;
                SoftwareKeyboardController dismissible = (SoftwareKeyboardController) this.target;
                if (this.enabled) {
                    Map current = (Map) this.firstState.getValue();
                    Set existingIds = (Set) current.get(collectionName);
                    // A missing collection starts as a one-element set, and an existing one gets a
                    // new set with the id added. Adding an id that is already present leaves the
                    // set equal.
                    Set updatedIds = existingIds == null ? SetsKt.setOf(itemId) : SetsKt.plus(existingIds, itemId);
                    Map result2 = MapsKt.plus(current, new Pair(collectionName, updatedIds));
                    // The item is saved before the collection map, and the state is set only after
                    // both saves return. A save that throws therefore leaves the state map
                    // unchanged.
                    store.saveRemoteItem(item);
                    store.saveCollections(result2);
                    this.firstState.setValue(result2);
                    if (dismissible != null) {
                        dismissible.hide();
                    }
                    this.secondState.setValue(Boolean.FALSE);
                    // Counts how many collections now contain the item. For example, adding x to B
                    // when the map is {A: {x}} gives {A: {x}, B: {x}} and a count of 2. The
                    // ++count < 0 test catches wrap-around past Integer.MAX_VALUE.
                    int count = 0;
                    Iterable collectionGroups = (Iterable) result2.values();
                    if (!(collectionGroups instanceof Collection) || !((Collection) collectionGroups).isEmpty()) {
                        for (Set group : (Iterable<Set>) collectionGroups) {
                            if (group.contains(itemId) && ++count < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    this.thirdState.setValue(count);
                }
                return Unit.INSTANCE;
            }
            default: {
                String statusMessage = (String) this.payload;
                List queueRows = (List) this.context;
                StudioQueueRunner runner = (StudioQueueRunner) this.source;
                MutableState tabState = (MutableState) this.target;
                if (this.enabled && statusMessage == null) {
                    Iterable all = (List) this.secondState.getValue();
                    ArrayList keys = new ArrayList<>();
                    for (Object row : all) {
                        // A row is kept when the current selection set holds its id, and kept rows
                        // stay in the order of the full list.
                        if (((Set) this.thirdState.getValue()).contains(((CaptureRow) row).id)) {
                            keys.add(row);
                        }
                    }
                    if (keys.isEmpty()) {
                        // When no rows match the selection, only the status message changes; the
                        // selection, the tab and the queue stay as they were.
                        this.firstState.setValue("Select at least one video or recording first.");
                    } else {
                        Set seen = new LinkedHashSet<>();
                        Iterator iterator2 = queueRows.iterator();
                        while (iterator2.hasNext()) {
                            seen.add(((StudioTvJob) iterator2.next()).uri);
                        }
                        // The queue holds at most 1000 jobs.
                        int total = 1000 - queueRows.size();
                        if (total < 0) {
                            total = 0;
                        }
                        ArrayList ll = new ArrayList<>();
                        for (Object next2 : keys) {
                            CaptureRow candidate = (CaptureRow) next2;
                            // Rows are filtered only against uris already in the queue. seen is
                            // not updated in this loop, so two selected rows with the same uri
                            // both become jobs.
                            if (!seen.contains(candidate.uri)) {
                                ll.add(next2);
                            }
                        }
                        // Rows beyond the room left are dropped without a message. For example,
                        // with 998 queued and five selected, one of them already queued, four
                        // remain and two are taken. The status then becomes null.
                        Iterable selected = CollectionsKt.take(ll, total);
                        ArrayList nextJobs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selected, 10));
                        for (CaptureRow next : (Iterable<CaptureRow>) selected) {
                            // Each job gets a fresh random UUID as its id, plus the row's title,
                            // detail and uri.
                            StudioTvJob newJob = new StudioTvJob(
                                UUID.randomUUID().toString(),
                                next.title,
                                next.detail,
                                next.uri
                            );
                            nextJobs.add(newJob);
                        }
                        // The runner receives a task only when at least one new job exists.
                        if (!nextJobs.isEmpty()) {
                            runner.launchTask(new PurchaseEligibilityJob(runner, nextJobs, null));
                        }
                        // The selection is cleared and the queue tab shown whenever any row
                        // matched, even when nothing was added.
                        this.thirdState.setValue(SetsKt.emptySet());
                        tabState.setValue(LibraryTab.Queue);
                        String result = null;
                        // The full-queue message takes precedence over the already-queued message,
                        // and null clears any earlier status.
                        if (total == 0) {
                            result = "Studio can hold up to 1000 videos. Remove a row before adding another.";
                        } else if (nextJobs.isEmpty()) {
                            result = "Those files are already in the queue.";
                        }
                        this.firstState.setValue(result);
                    }
                } else {
                    // This branch shows the supplied status message, or a loading text when none
                    // is given, instead of acting. It is also taken when enabled is true but a
                    // message is present.
                    this.firstState.setValue(statusMessage == null ? "Loading\u2026" : statusMessage);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
