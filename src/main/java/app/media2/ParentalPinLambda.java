package app.media2;

import java.util.List;
import java.util.Set;

/**
 * $r8$classId selects one of five behaviours, and each constructor assigns the fields different
 * meanings. Check the matching case before reusing a field.
 */
public final class ParentalPinLambda implements vi.a_2 {
    public final int $r8$classId;
    public final gj.y_2 $scope;
    public final r2.b1_2 $selection;
    public final r2.b1_2 $busy;
    public final Object $items;
    public final Object $host;
    public final Object $target;
    public final Object $job;
    public final r2.b1_2 $progress;
    public final r2.b1_2 $input;
    public final Object $callback;
    public final r2.b1_2 $groups;
    public final r2.b1_2 $categories;
    public final r2.b1_2 $tags;
    public final r2.b1_2 $mode;
    public final r2.b1_2 $error;
    public final r2.b1_2 $result;

    public ParentalPinLambda(List items, Object host, gj.y_2 scope, r2.b1_2 selection, r2.b1_2 busy, r2.b1_2 progress, r2.b1_2 input, r2.b1_2 groups, r2.b1_2 categories, r2.b1_2 tags, r2.b1_2 mode, r2.b1_2 error, r2.b1_2 result, r2.b1_2 target, vi.e_2 callback, r2.b1_2 job) {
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
        r2.b1_2 groups = this.$groups;
        r2.b1_2 selection = this.$selection;
        hi.a0_2 unit = hi.a0_2.a;
        Object callback = this.$callback;
        Object job = this.$job;
        Object target = this.$target;
        Object items = this.$items;
        switch (i) {
            case 0: {
                List itemList = (List) items;
                r2.b1_2 targetState = (r2.b1_2) target;
                vi.e_2 onResult = (vi.e_2) callback;
                r2.b1_2 jobState = (r2.b1_2) job;
                String value = (String) selection.getValue();
                // Submission needs a selection, and neither busy nor an in-flight request may be
                // set. This prevents duplicate queries.
                if (value != null && !((Boolean) this.$busy.getValue())) {
                    r2.b1_2 progress = this.$progress;
                    if (!((Boolean) progress.getValue())) {
                        String query = dj.p_2.l0((String) this.$input.getValue()).toString();
                        List groupList = ii.m_2.g0((Iterable) (Set) groups.getValue());
                        List categoryList = ii.m_2.g0((Iterable) (Set) this.$categories.getValue());
                        List tagList = ii.m_2.g0((Iterable) (Set) this.$tags.getValue());
                        String modeName = ImportCounts.formatName(((GuideSection) this.$mode.getValue()).name());
                        RayChannelQuery channelQuery = new RayChannelQuery(query, groupList, categoryList, tagList, value, modeName, itemList, 32);
                        // progress is raised and the old error cleared before launch, so a second
                        // tap is rejected at the check above.
                        progress.setValue(Boolean.TRUE);
                        r2.b1_2 error = this.$error;
                        error.setValue(null);
                        r2.b1_2 result = this.$result;
                        QuerySubmitCoroutine submit = new QuerySubmitCoroutine(result, host, targetState, onResult, channelQuery, selection, error, progress, jobState, null);
                        // The launched job is kept in jobState rather than discarded.
                        jobState.setValue(gj.f1_2.r(this.$scope, null, null, submit, 3));
                    }
                }
                return unit;
            }
            case 1: {
                LockableItem item = (LockableItem) items;
                RayApiClient client = (RayApiClient) target;
                String account = (String) job;
                ChannelControlStore store = (ChannelControlStore) callback;
                r2.b1_2 busy = this.$busy;
                gj.y_2 scope = this.$scope;
                r2.b1_2 progress = this.$progress;
                r2.b1_2 input = this.$input;
                r2.b1_2 categories = this.$categories;
                r2.b1_2 tags = this.$tags;
                StateRefreshAction refresh = new StateRefreshAction(item, selection, busy, client, scope, account, store, host, progress, input, groups, categories, tags, 1);
                boolean locked = ((ChannelManagementState) selection.getValue()).isChannelLocked(item);
                r2.b1_2 mode = this.$mode;
                r2.b1_2 error = this.$error;
                r2.b1_2 result = this.$result;
                // Locked items ask for the PIN to unlock. Unlocked items refresh directly when a
                // PIN exists, and otherwise first prompt to create one. In both prompt paths,
                // refresh runs as the follow-up.
                if (locked) {
                    BrowseScreen.startSync(store, host, account, client, progress, input, groups, mode, error, result, r.q_2.d("Unlock ", item.title), refresh);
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
                r2.b1_2 targetState = (r2.b1_2) target;
                List navItems = BrowseScreen.navItems;
                // Reordering needs at least two entries and no busy flag.
                if (((List) selection.getValue()).size() >= 2) {
                    r2.b1_2 busy = this.$busy;
                    if (!((Boolean) busy.getValue())) {
                        // The list is taken from the selection now, so later edits to the state do
                        // not change the submitted order.
                        List list = ii.m_2.g0((List) selection.getValue());
                        gj.y_2 scope = this.$scope;
                        r2.b1_2 progress = this.$progress;
                        r2.b1_2 input = this.$input;
                        ReorderAction reorder = new ReorderAction(scope, progress, busy, list, client, selection, input, groups);
                        XtreamSeriesDetail detail = new XtreamSeriesDetail(groups, 11);
                        r2.b1_2 categories = this.$categories;
                        Object value = categories.getValue();
                        String accountKey = RayApiClient.storedAccountKey(client);
                        // The worker starts only when canSubmit accepts the host, value, account
                        // and stored account key.
                        if (ImportCounts.canSubmit(host, value, account, accountKey)) {
                            AccountSessionWorker worker = new AccountSessionWorker(client, store, list, detail, reorder, host, account, categories, this.$tags, this.$mode, groups, this.$error, this.$result, targetState, null);
                            gj.f1_2.r(scope, null, null, worker, 3);
                        }
                    }
                }
                return unit;
            }
            case 3: {
                vi.f_2 onProgress = (vi.f_2) items;
                RayChannelSource source = (RayChannelSource) host;
                String input = (String) target;
                RayApiClient client = (RayApiClient) job;
                vi.c_2 onResult = (vi.c_2) callback;
                List navItems = BrowseScreen.navItems;
                // The selection is cleared and busy raised before the check launches, so the UI
                // reflects the pending check at once.
                selection.setValue(null);
                r2.b1_2 busy = this.$busy;
                BrowseScreen.writeFlag(busy, true);
                gj.y_2 scope = this.$scope;
                ConnectionCheckCoroutine check = new ConnectionCheckCoroutine(onProgress, source, input, client, this.$progress, scope, this.$input, onResult, groups, this.$categories, this.$tags, this.$mode, this.$error, this.$result, busy, null);
                gj.f1_2.r(scope, null, null, check, 3);
                return unit;
            }
            default: {
                NetworkSourceRepository repository = (NetworkSourceRepository) items;
                q1.v_2 loader = (q1.v_2) host;
                r2.b1_2 targetState = (r2.b1_2) target;
                r2.b1_2 jobState = (r2.b1_2) job;
                vi.a_2 onDismiss = (vi.a_2) callback;
                boolean booleanValue = (Boolean) selection.getValue();
                r2.b1_2 busy = this.$busy;
                r2.b1_2 input = this.$input;
                // When open and not busy, this closes and resets progress, input and groups.
                if (booleanValue && !SyncUtils.readFlag(busy)) {
                    selection.setValue(Boolean.FALSE);
                    this.$progress.setValue(null);
                    input.setValue(null);
                    groups.setValue(null);
                } else {
                    r2.b1_2 categories = this.$categories;
                    NetworkConnection networkConnection = (NetworkConnection) categories.getValue();
                    r2.b1_2 error = this.$error;
                    r2.b1_2 result = this.$result;
                    if (networkConnection != null) {
                        r2.b1_2 tags = this.$tags;
                        // A sync starts only with a connection, non-empty tags and no busy flag.
                        // That path returns early.
                        if (((String) tags.getValue()).length() > 0 && !SyncUtils.readFlag(busy)) {
                            String requestPath = dj.p_2.h0('/', (String) tags.getValue(), "");
                            SyncUtils.startSync(repository, this.$scope, requestPath, loader, categories, busy, input, this.$mode, error, result, targetState, tags);
                            return unit;
                        }
                    }
                    // Otherwise a held item reopens the view with cleared state. If there is none,
                    // or busy is set, the pending work is cancelled.
                    if ((ItemValue) jobState.getValue() != null && !SyncUtils.readFlag(busy)) {
                        categories.setValue(null);
                        jobState.setValue(null);
                        result.setValue(null);
                        selection.setValue(Boolean.TRUE);
                    } else {
                        SyncUtils.cancelPending(onDismiss, error);
                    }
                }
                return unit;
            }
        }
    }

    /**
     * This constructor is for case 1.
     */
    public ParentalPinLambda(LockableItem items, r2.b1_2 selection, r2.b1_2 busy, RayApiClient target, gj.y_2 scope, String job, ChannelControlStore callback, Object host, r2.b1_2 progress, r2.b1_2 input, r2.b1_2 groups, r2.b1_2 categories, r2.b1_2 tags, r2.b1_2 mode, r2.b1_2 error, r2.b1_2 result) {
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
     * This constructor is for case 2.
     */
    public ParentalPinLambda(r2.b1_2 selection, r2.b1_2 busy, gj.y_2 scope, r2.b1_2 progress, RayApiClient items, r2.b1_2 input, r2.b1_2 groups, Object host, String job, r2.b1_2 categories, ChannelControlStore callback, r2.b1_2 tags, r2.b1_2 mode, r2.b1_2 error, r2.b1_2 result, r2.b1_2 target) {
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
     * This constructor is for case 3.
     */
    public ParentalPinLambda(RayApiClient job, RayChannelSource host, gj.y_2 scope, String target, r2.b1_2 selection, r2.b1_2 busy, r2.b1_2 progress, r2.b1_2 input, r2.b1_2 groups, r2.b1_2 categories, r2.b1_2 tags, r2.b1_2 mode, r2.b1_2 error, r2.b1_2 result, vi.c_2 callback, vi.f_2 items) {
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
     * This constructor is for the default case.
     */
    public ParentalPinLambda(r2.b1_2 selection, r2.b1_2 busy, r2.b1_2 progress, r2.b1_2 input, r2.b1_2 groups, r2.b1_2 categories, r2.b1_2 tags, gj.y_2 scope, r2.b1_2 mode, r2.b1_2 error, NetworkSourceRepository items, q1.v_2 host, r2.b1_2 result, r2.b1_2 target, r2.b1_2 job, vi.a_2 callback) {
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
