/*
 * Implements five browse-screen handlers in one Function0, picked by the id each constructor
 * fixes. Id 0 submits a channel query. Id 1 handles a channel's lock, with parental-PIN texts
 * passed to startSync. Id 2 hands at least two selected entries to a reorder action and an account
 * worker. Id 3 starts a connection check, and id 4 steps back through the network source browser.
 * Every case works on Compose MutableStates given at construction; ids 0, 2 and 3 launch
 * coroutines in the captured scope, and several cases test busy or progress before starting work.
 */
package app.media2;

import java.util.List;
import java.util.Set;

public final class ParentalPinLambda implements kotlin.jvm.functions.Function0 {
    /**
     * Chooses the branch of invoke. The constructors set 0 through 4, and invoke sends any value
     * other than 0 to 3 to the back-navigation case.
     */
    public final int $r8$classId;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final androidx.compose.runtime.MutableState $selection;
    public final androidx.compose.runtime.MutableState $busy;
    /**
     * items, host, target, job and callback hold different types for each id and are cast in the
     * matching case. They must therefore be filled by the constructor for that id.
     */
    public final Object $items;
    public final Object $host;
    public final Object $target;
    public final Object $job;
    public final androidx.compose.runtime.MutableState $progress;
    public final androidx.compose.runtime.MutableState $input;
    public final Object $callback;
    public final androidx.compose.runtime.MutableState $groups;
    public final androidx.compose.runtime.MutableState $categories;
    public final androidx.compose.runtime.MutableState $tags;
    public final androidx.compose.runtime.MutableState $mode;
    public final androidx.compose.runtime.MutableState $error;
    public final androidx.compose.runtime.MutableState $result;

    /**
     * Id 0: items is the channel list, target and job are MutableStates for the result target and
     * the launched Job, and callback is a Function2 handed to the submit coroutine.
     */
    public ParentalPinLambda(List items, Object host, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState selection, androidx.compose.runtime.MutableState busy, androidx.compose.runtime.MutableState progress, androidx.compose.runtime.MutableState input, androidx.compose.runtime.MutableState groups, androidx.compose.runtime.MutableState categories, androidx.compose.runtime.MutableState tags, androidx.compose.runtime.MutableState mode, androidx.compose.runtime.MutableState error, androidx.compose.runtime.MutableState result, androidx.compose.runtime.MutableState target, kotlin.jvm.functions.Function2 callback, androidx.compose.runtime.MutableState job) {
        this.$r8$classId = 0;
        this.$items = items;
        this.$host = host;
        this.$scope = scope;
        this.$selection = selection;
        this.$busy = busy;
        this.$progress = progress;
        this.$input = input;
        this.$groups = groups;
        this.$categories = categories;
        this.$tags = tags;
        this.$mode = mode;
        this.$error = error;
        this.$result = result;
        this.$target = target;
        this.$callback = callback;
        this.$job = job;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        Object host = this.$host;
        androidx.compose.runtime.MutableState groups = this.$groups;
        androidx.compose.runtime.MutableState selection = this.$selection;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object callback = this.$callback;
        Object job = this.$job;
        Object target = this.$target;
        Object items = this.$items;
        switch (i) {
            case 0: {
                List itemList = (List) items;
                androidx.compose.runtime.MutableState targetState = (androidx.compose.runtime.MutableState) target;
                kotlin.jvm.functions.Function2 onResult = (kotlin.jvm.functions.Function2) callback;
                androidx.compose.runtime.MutableState jobState = (androidx.compose.runtime.MutableState) job;
                String value = (String) selection.getValue();
                // Submits only when a value is selected and neither busy nor an earlier submit is
                // in progress; otherwise nothing changes.
                if (value != null && !((Boolean) this.$busy.getValue())) {
                    androidx.compose.runtime.MutableState progress = this.$progress;
                    if (!((Boolean) progress.getValue())) {
                        RayChannelQuery channelQuery = AuthHelpers.buildChannelQuery(itemList, this.$input, groups, this.$categories, this.$tags, this.$mode, value);
                        // progress turns true before the launch, so a second click while the
                        // coroutine runs fails the check above; the previous error is cleared at
                        // the same time.
                        progress.setValue(Boolean.TRUE);
                        androidx.compose.runtime.MutableState error = this.$error;
                        error.setValue(null);
                        androidx.compose.runtime.MutableState result = this.$result;
                        QuerySubmitCoroutine submit = new QuerySubmitCoroutine(result, host, targetState, onResult, channelQuery, selection, error, progress, jobState, null);
                        // Stores the launched Job in the job state, which keeps a handle to the
                        // running submit.
                        jobState.setValue(kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, submit));
                    }
                }
                return unit;
            }
            case 1: {
                RayChannel item = (RayChannel) items;
                RayApiClient client = (RayApiClient) target;
                String account = (String) job;
                ChannelControlStore store = (ChannelControlStore) callback;
                androidx.compose.runtime.MutableState busy = this.$busy;
                kotlinx.coroutines.CoroutineScope scope = this.$scope;
                androidx.compose.runtime.MutableState progress = this.$progress;
                androidx.compose.runtime.MutableState input = this.$input;
                androidx.compose.runtime.MutableState categories = this.$categories;
                androidx.compose.runtime.MutableState tags = this.$tags;
                // The refresh action is built first because every branch below either runs it or
                // hands it to startSync.
                StateRefreshAction refresh = new StateRefreshAction(item, selection, busy, client, scope, account, store, host, progress, input, groups, categories, tags, 1);
                boolean locked = ((ChannelManagementState) selection.getValue()).isChannelLocked(item);
                androidx.compose.runtime.MutableState mode = this.$mode;
                androidx.compose.runtime.MutableState error = this.$error;
                androidx.compose.runtime.MutableState result = this.$result;
                // A locked channel passes "Unlock" plus its name to startSync. An unlocked channel
                // runs refresh at once when a parental PIN exists, and otherwise passes "Create a
                // parental PIN" instead.
                if (locked) {
                    BrowseScreen.startSync(store, host, account, client, progress, input, groups, mode, error, result, ("Unlock " + item.name), refresh);
                } else if (((ChannelManagementState) selection.getValue()).hasParentalPin) {
                    refresh.invoke();
                } else {
                    BrowseScreen.startSync(store, host, account, client, progress, input, groups, mode, error, result, "Create a parental PIN", refresh);
                }
                return unit;
            }
            case 2: {
                RayApiClient client = (RayApiClient) items;
                String account = (String) job;
                ChannelControlStore store = (ChannelControlStore) callback;
                androidx.compose.runtime.MutableState targetState = (androidx.compose.runtime.MutableState) target;
                List navItems = BrowseScreen.navItems;
                // Needs at least two selected entries and busy unset; with fewer entries or while
                // busy, the click does nothing.
                if (((List) selection.getValue()).size() >= 2) {
                    androidx.compose.runtime.MutableState busy = this.$busy;
                    if (!((Boolean) busy.getValue())) {
                        // Copies the selection so later edits to the state don't change the list
                        // the reorder action and the worker receive.
                        List list = kotlin.collections.CollectionsKt.toList((List) selection.getValue());
                        kotlinx.coroutines.CoroutineScope scope = this.$scope;
                        androidx.compose.runtime.MutableState progress = this.$progress;
                        androidx.compose.runtime.MutableState input = this.$input;
                        ReorderAction reorder = new ReorderAction(scope, progress, busy, list, client, selection, input, groups);
                        XtreamSeriesDetail detail = new XtreamSeriesDetail(groups, 11);
                        androidx.compose.runtime.MutableState categories = this.$categories;
                        Object value = categories.getValue();
                        // The client's stored account key is one of the inputs checked before the
                        // worker may start.
                        String accountKey = RayApiClient.storedAccountKey(client);
                        // The worker launches only when ImportCounts.canSubmit accepts host, the
                        // categories value, the account and that key; otherwise the click is
                        // dropped.
                        if (ImportCounts.canSubmit(host, value, account, accountKey)) {
                            AccountSessionWorker worker = new AccountSessionWorker(client, store, list, detail, reorder, host, account, categories, this.$tags, this.$mode, groups, this.$error, this.$result, targetState, null);
                            kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, worker);
                        }
                    }
                }
                return unit;
            }
            case 3: {
                kotlin.jvm.functions.Function3 onProgress = (kotlin.jvm.functions.Function3) items;
                RayChannelSource source = (RayChannelSource) host;
                String input = (String) target;
                RayApiClient client = (RayApiClient) job;
                kotlin.jvm.functions.Function1 onResult = (kotlin.jvm.functions.Function1) callback;
                List navItems = BrowseScreen.navItems;
                // Clears the selection and sets busy before launching, so handlers that test busy
                // hold off while the check runs.
                selection.setValue(null);
                androidx.compose.runtime.MutableState busy = this.$busy;
                BrowseScreen.writeFlag(busy, true);
                kotlinx.coroutines.CoroutineScope scope = this.$scope;
                ConnectionCheckCoroutine check = new ConnectionCheckCoroutine(onProgress, source, input, client, this.$progress, scope, this.$input, onResult, groups, this.$categories, this.$tags, this.$mode, this.$error, this.$result, busy, null);
                kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, check);
                return unit;
            }
            default: {
                NetworkSourceRepository repository = (NetworkSourceRepository) items;
                androidx.compose.foundation.lazy.LazyListState loader = (androidx.compose.foundation.lazy.LazyListState) host;
                androidx.compose.runtime.MutableState targetState = (androidx.compose.runtime.MutableState) target;
                androidx.compose.runtime.MutableState jobState = (androidx.compose.runtime.MutableState) job;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) callback;
                // Backs out one step, trying in order: reset a true selection flag along with
                // progress, input and groups; go up one folder; close an opened item; otherwise
                // dismiss. While busy is set, each earlier step is skipped, so the press always
                // reaches dismiss.
                boolean booleanValue = (Boolean) selection.getValue();
                androidx.compose.runtime.MutableState busy = this.$busy;
                androidx.compose.runtime.MutableState input = this.$input;
                if (booleanValue && !SyncUtils.readFlag(busy)) {
                    selection.setValue(Boolean.FALSE);
                    this.$progress.setValue(null);
                    input.setValue(null);
                    groups.setValue(null);
                } else {
                    androidx.compose.runtime.MutableState categories = this.$categories;
                    NetworkConnection networkConnection = (NetworkConnection) categories.getValue();
                    androidx.compose.runtime.MutableState error = this.$error;
                    androidx.compose.runtime.MutableState result = this.$result;
                    if (networkConnection != null) {
                        androidx.compose.runtime.MutableState tags = this.$tags;
                        if (((String) tags.getValue()).length() > 0 && !SyncUtils.readFlag(busy)) {
                            // Moves to the parent path, so "movies/2020" becomes "movies"; a path
                            // with no '/' yields the supplied default, an empty string.
                            String requestPath = kotlin.text.StringsKt.substringBeforeLast((String) tags.getValue(), '/', "");
                            SyncUtils.openDirectory(repository, this.$scope, requestPath, loader, categories, busy, input, this.$mode, error, result, targetState, tags);
                            // Returns right after opening the directory, so the item and dismiss
                            // steps below don't also run.
                            return unit;
                        }
                    }
                    // With no folder to go up, an opened item is closed by clearing categories,
                    // job and result and setting the selection flag true.
                    if ((ItemValue) jobState.getValue() != null && !SyncUtils.readFlag(busy)) {
                        categories.setValue(null);
                        jobState.setValue(null);
                        result.setValue(null);
                        selection.setValue(Boolean.TRUE);
                    } else {
                        // Reached when there is nothing left to back out of, or while busy;
                        // dismiss gets the callback and the error state.
                        SyncUtils.dismiss(onDismiss, error);
                    }
                }
                return unit;
            }
        }
    }

    /**
     * Id 1: items is the channel, target the API client, job the account string and callback the
     * control store.
     */
    public ParentalPinLambda(RayChannel items, androidx.compose.runtime.MutableState selection, androidx.compose.runtime.MutableState busy, RayApiClient target, kotlinx.coroutines.CoroutineScope scope, String job, ChannelControlStore callback, Object host, androidx.compose.runtime.MutableState progress, androidx.compose.runtime.MutableState input, androidx.compose.runtime.MutableState groups, androidx.compose.runtime.MutableState categories, androidx.compose.runtime.MutableState tags, androidx.compose.runtime.MutableState mode, androidx.compose.runtime.MutableState error, androidx.compose.runtime.MutableState result) {
        this.$r8$classId = 1;
        this.$items = items;
        this.$selection = selection;
        this.$busy = busy;
        this.$target = target;
        this.$scope = scope;
        this.$job = job;
        this.$callback = callback;
        this.$host = host;
        this.$progress = progress;
        this.$input = input;
        this.$groups = groups;
        this.$categories = categories;
        this.$tags = tags;
        this.$mode = mode;
        this.$error = error;
        this.$result = result;
    }

    /**
     * Id 2: items is the API client, job the account string, callback the control store and target
     * a MutableState passed to the worker.
     */
    public ParentalPinLambda(androidx.compose.runtime.MutableState selection, androidx.compose.runtime.MutableState busy, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState progress, RayApiClient items, androidx.compose.runtime.MutableState input, androidx.compose.runtime.MutableState groups, Object host, String job, androidx.compose.runtime.MutableState categories, ChannelControlStore callback, androidx.compose.runtime.MutableState tags, androidx.compose.runtime.MutableState mode, androidx.compose.runtime.MutableState error, androidx.compose.runtime.MutableState result, androidx.compose.runtime.MutableState target) {
        this.$r8$classId = 2;
        this.$selection = selection;
        this.$busy = busy;
        this.$scope = scope;
        this.$progress = progress;
        this.$items = items;
        this.$input = input;
        this.$groups = groups;
        this.$host = host;
        this.$job = job;
        this.$categories = categories;
        this.$callback = callback;
        this.$tags = tags;
        this.$mode = mode;
        this.$error = error;
        this.$result = result;
        this.$target = target;
    }

    /**
     * Id 3: items is a Function3 and callback a Function1, both passed to the check coroutine;
     * host is the channel source, target the input string and job the API client.
     */
    public ParentalPinLambda(RayApiClient job, RayChannelSource host, kotlinx.coroutines.CoroutineScope scope, String target, androidx.compose.runtime.MutableState selection, androidx.compose.runtime.MutableState busy, androidx.compose.runtime.MutableState progress, androidx.compose.runtime.MutableState input, androidx.compose.runtime.MutableState groups, androidx.compose.runtime.MutableState categories, androidx.compose.runtime.MutableState tags, androidx.compose.runtime.MutableState mode, androidx.compose.runtime.MutableState error, androidx.compose.runtime.MutableState result, kotlin.jvm.functions.Function1 callback, kotlin.jvm.functions.Function3 items) {
        this.$r8$classId = 3;
        this.$scope = scope;
        this.$selection = selection;
        this.$busy = busy;
        this.$items = items;
        this.$host = host;
        this.$target = target;
        this.$job = job;
        this.$progress = progress;
        this.$input = input;
        this.$callback = callback;
        this.$groups = groups;
        this.$categories = categories;
        this.$tags = tags;
        this.$mode = mode;
        this.$error = error;
        this.$result = result;
    }

    /**
     * Id 4: items is the network source repository, host the lazy list state, target and job
     * MutableStates, and callback the dismiss Function0.
     */
    public ParentalPinLambda(androidx.compose.runtime.MutableState selection, androidx.compose.runtime.MutableState busy, androidx.compose.runtime.MutableState progress, androidx.compose.runtime.MutableState input, androidx.compose.runtime.MutableState groups, androidx.compose.runtime.MutableState categories, androidx.compose.runtime.MutableState tags, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState mode, androidx.compose.runtime.MutableState error, NetworkSourceRepository items, androidx.compose.foundation.lazy.LazyListState host, androidx.compose.runtime.MutableState result, androidx.compose.runtime.MutableState target, androidx.compose.runtime.MutableState job, kotlin.jvm.functions.Function0 callback) {
        this.$r8$classId = 4;
        this.$selection = selection;
        this.$busy = busy;
        this.$progress = progress;
        this.$input = input;
        this.$groups = groups;
        this.$categories = categories;
        this.$tags = tags;
        this.$scope = scope;
        this.$mode = mode;
        this.$error = error;
        this.$items = items;
        this.$host = host;
        this.$result = result;
        this.$target = target;
        this.$job = job;
        this.$callback = callback;
    }
}
