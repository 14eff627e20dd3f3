/*
 * Runs one of three actions over shared Compose state for a network source form. Variants 0 and 1
 * cast the generic fields back to the form's name, lists, config, description and options, then
 * render SourceForm again with a final argument of -1 or 1. Variant 2 comes from the second
 * constructor and acts as a submit button. Each press closes a busy view, discards a held result,
 * starts a connection check or starts a save, and any launched coroutine is recorded in the task
 * state.
 */
package app.media2;

import kotlin.Unit;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SubmitAction implements Function0 {
    public final int variant;
    /**
     * These seven fields are typed Object because what they hold depends on the constructor. The
     * first constructor stores form values in them, and the second stores the repository and
     * MutableStates. invoke casts them back per variant.
     */
    public final Object $repository;
    public final Object $url;
    public final Object $requestMethod;
    public final CoroutineScope $scope;
    public final MutableState $busy;
    public final MutableState $pending;
    public final MutableState $selection;
    public final MutableState $result;
    public final Object $isLoading;
    public final Object $key0;
    public final Object $error;
    public final Object $showRequestDialog;
    public final MutableState $token;
    public final MutableState $status;
    public final MutableState $message;
    public final MutableState $loading;
    public final MutableState $task;
    public final Function1 $onFileSelected;
    public final MutableState $session;
    public final MutableState $cursor;
    public final MutableState $state;
    public final MutableState $refresh;

    /**
     * Used for variants 0 and 1. The parameter names, not the field names, say what each generic
     * field holds; for example, config lands in $isLoading and description in $key0.
     */
    public SubmitAction(String name, List items, List extraItems, CoroutineScope scope, MutableState busy, MutableState pending, MutableState selection, MutableState result, SourceFormConfig config, String description, SourceFormOptions options, Object extra, MutableState token, MutableState status, MutableState message, MutableState loading, MutableState task, Function1 onFileSelected, MutableState session, MutableState cursor, MutableState state, MutableState refresh, int variant) {
        this.variant = variant;
        this.$repository = name;
        this.$url = items;
        this.$requestMethod = extraItems;
        this.$scope = scope;
        this.$busy = busy;
        this.$pending = pending;
        this.$selection = selection;
        this.$result = result;
        this.$isLoading = config;
        this.$key0 = description;
        this.$error = options;
        this.$showRequestDialog = extra;
        this.$token = token;
        this.$status = status;
        this.$message = message;
        this.$loading = loading;
        this.$task = task;
        this.$onFileSelected = onFileSelected;
        this.$session = session;
        this.$cursor = cursor;
        this.$state = state;
        this.$refresh = refresh;
    }

    @Override
    public final Object invoke() {
        // The default branch casts the generic fields to the types the second constructor stores,
        // so it must only run on objects built that way. A String left in $repository would throw
        // ClassCastException.
        switch (this.variant) {
            case 0:
                {
                    String name = (String) this.$repository;
                    List items = (List) this.$url;
                    List extraItems = (List) this.$requestMethod;
                    SourceFormConfig config = (SourceFormConfig) this.$isLoading;
                    String description = (String) this.$key0;
                    SourceFormOptions options = (SourceFormOptions) this.$error;
                    // The final argument is the only difference between variants 0 and 1: -1 here
                    // and 1 in the next branch.
                    SourceForm.render(name, items, extraItems, this.$scope, this.$busy, this.$pending, this.$selection, this.$result, config, description, options, this.$showRequestDialog, this.$token, this.$status, this.$message, this.$loading, this.$task, this.$onFileSelected, this.$session, this.$cursor, this.$state, this.$refresh, -1);
                    break;
                }
            case 1:
                {
                    String name = (String) this.$repository;
                    List items = (List) this.$url;
                    List extraItems = (List) this.$requestMethod;
                    SourceFormConfig config = (SourceFormConfig) this.$isLoading;
                    String description = (String) this.$key0;
                    SourceFormOptions options = (SourceFormOptions) this.$error;
                    SourceForm.render(name, items, extraItems, this.$scope, this.$busy, this.$pending, this.$selection, this.$result, config, description, options, this.$showRequestDialog, this.$token, this.$status, this.$message, this.$loading, this.$task, this.$onFileSelected, this.$session, this.$cursor, this.$state, this.$refresh, 1);
                    break;
                }
            default:
                {
                    NetworkSourceRepository repository = (NetworkSourceRepository) this.$repository;
                    MutableState key0 = (MutableState) this.$key0;
                    MutableState url = (MutableState) this.$url;
                    MutableState requestMethod = (MutableState) this.$requestMethod;
                    MutableState isLoading = (MutableState) this.$isLoading;
                    MutableState error = (MutableState) this.$error;
                    MutableState showRequestDialog = (MutableState) this.$showRequestDialog;
                    // The value is unboxed directly, so $busy must hold a non-null Boolean or this
                    // line throws NullPointerException.
                    boolean busy = (Boolean) this.$busy.getValue();
                    // One press takes at most one step, in this priority: close the busy view,
                    // then discard a held result, then start a check when no connection exists,
                    // otherwise start a save.
                    if (busy) {
                        // Pending and selection are cleared together with the flag, so the next
                        // press begins at the result check with neither value set.
                        this.$busy.setValue(Boolean.FALSE);
                        this.$pending.setValue(null);
                        this.$selection.setValue(null);
                    } else {
                        ItemValue requestCollection = (ItemValue) this.$result.getValue();
                        if (requestCollection != null) {
                            // Discarding a result also clears the token and status, empties the
                            // message to "" rather than null, and sets busy. The next press
                            // therefore lands in the branch above and resets it.
                            this.$token.setValue(null);
                            this.$result.setValue(null);
                            this.$status.setValue(null);
                            this.$message.setValue("");
                            this.$busy.setValue(Boolean.TRUE);
                        } else {
                            NetworkConnection currentToken = (NetworkConnection) this.$token.getValue();
                            if (currentToken == null) {
                                // When readFlag reports $loading as set, the press does nothing.
                                // Otherwise loading is raised before the job starts.
                                if (!SyncUtils.readFlag(this.$loading)) {
                                    this.$loading.setValue(Boolean.TRUE);
                                    this.$pending.setValue(null);
                                    // The previous job, if any, is cancelled before the new one is
                                    // stored, so $task always refers to the newest connection
                                    // check.
                                    Job cancellableContinuationHolder = (Job) this.$task.getValue();
                                    if (cancellableContinuationHolder != null) {
                                        cancellableContinuationHolder.cancel(null);
                                    }
                                    // The job is launched in the caller's scope with
                                    // CoroutineStart.DEFAULT, so it is scheduled at once. It
                                    // receives the repository and the same state holders this
                                    // object keeps, including token and loading.
                                    this.$task.setValue(BuildersKt.launch(this.$scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectionCheckCoroutine(repository, this.$session, this.$cursor, this.$state, this.$refresh, key0, url, this.$token, this.$message, this.$status, requestMethod, this.$pending, this.$loading, null)));
                                }
                            } else {
                                // The token is read a second time and checked for null again, so
                                // only a non-null connection reaches the save job.
                                NetworkConnection requestToken = (NetworkConnection) this.$token.getValue();
                                if (requestToken != null && !SyncUtils.readFlag(this.$loading)) {
                                    // The same Boolean goes into the shared loading flag and the
                                    // form's own isLoading state, and error is cleared, so the
                                    // save starts with both flags true and no earlier error kept.
                                    Boolean loading = Boolean.TRUE;
                                    this.$loading.setValue(loading);
                                    isLoading.setValue(loading);
                                    this.$pending.setValue(null);
                                    error.setValue(null);
                                    // The save job gets the connection read above, the file
                                    // callback and the dialog state, and its reference replaces
                                    // whatever $task held.
                                    this.$task.setValue(BuildersKt.launch(this.$scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FolderSaveJob(repository, requestToken, this.$onFileSelected, this.$message, showRequestDialog, this.$token, this.$result, this.$status, this.$session, this.$cursor, this.$state, this.$refresh, this.$busy, this.$selection, this.$pending, this.$loading, isLoading, null)));
                                }
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
        return Unit.INSTANCE;
    }

    /**
     * Fixes the variant at 2, so invoke always takes the default branch. Each generic field
     * receives the repository or MutableState that the branch casts it to.
     */
    public SubmitAction(MutableState $busy, MutableState $pending, MutableState $selection, MutableState $result, MutableState $token, MutableState $status, MutableState $message, CoroutineScope $scope, MutableState $loading, MutableState $task, NetworkSourceRepository $repository, MutableState $session, MutableState $cursor, MutableState $state, MutableState $refresh, MutableState $key0, MutableState $url, MutableState $requestMethod, MutableState $isLoading, MutableState $error, Function1 $onFileSelected, MutableState $showRequestDialog) {
        this.variant = 2;
        this.$busy = $busy;
        this.$pending = $pending;
        this.$selection = $selection;
        this.$result = $result;
        this.$token = $token;
        this.$status = $status;
        this.$message = $message;
        this.$scope = $scope;
        this.$loading = $loading;
        this.$task = $task;
        this.$repository = $repository;
        this.$session = $session;
        this.$cursor = $cursor;
        this.$state = $state;
        this.$refresh = $refresh;
        this.$key0 = $key0;
        this.$url = $url;
        this.$requestMethod = $requestMethod;
        this.$isLoading = $isLoading;
        this.$error = $error;
        this.$onFileSelected = $onFileSelected;
        this.$showRequestDialog = $showRequestDialog;
    }
}
