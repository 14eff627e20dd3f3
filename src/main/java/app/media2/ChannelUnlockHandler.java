/*
 * Handles a channel-access choice given as a ChannelManagementState. It clears any message, stores
 * the choice, opens the dialog, then asks AppUtils.resolveAccess for an outcome for this channel.
 * Depending on that outcome it shows a hidden-channel message, starts MediaUtils.updateSyncStatus
 * with the held store, key, label, client and state holders, or runs the account form actions. All
 * thirteen collaborators are fixed at construction, and the handler shares the MutableState
 * holders with whatever reads them.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChannelUnlockHandler implements Function1 {
    public final AccountFormActions accountForm;
    public final ChannelControlStore store;
    public final RayApiClient api;
    public final RayChannel channel;
    public final MutableState dialogOpenState;
    public final MutableState filterState;
    public final MutableState messageState;
    public final Object key;
    public final String label;
    public final MutableState busyState;
    public final MutableState errorState;
    public final MutableState progressState;
    public final MutableState resultState;

    public ChannelUnlockHandler(RayChannel channel, AccountFormActions accountForm, MutableState messageState, MutableState filterState, MutableState dialogOpenState, ChannelControlStore store, Object key, String label, RayApiClient api, MutableState progressState, MutableState errorState, MutableState resultState, MutableState busyState) {
        this.channel = channel;
        this.accountForm = accountForm;
        this.messageState = messageState;
        this.filterState = filterState;
        this.dialogOpenState = dialogOpenState;
        this.store = store;
        this.key = key;
        this.label = label;
        this.api = api;
        this.progressState = progressState;
        this.errorState = errorState;
        this.resultState = resultState;
        this.busyState = busyState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a ChannelManagementState; any other type fails the cast with
        // ClassCastException before any state changes.
        ChannelManagementState accountFilter = (ChannelManagementState) obj;
        // Clearing first means a message from an earlier call does not linger when this outcome
        // takes the update or form path.
        this.messageState.setValue(null);
        this.filterState.setValue(accountFilter);
        // The dialog is opened before the outcome is known, so every branch, the hidden-channel
        // one included, runs with the dialog shown.
        this.dialogOpenState.setValue(Boolean.TRUE);
        // Ordinal 0 shows the hidden-channel message, 1 starts updateSyncStatus labelled "Unlock "
        // plus the channel name, and 2 runs the account form. Any other ordinal throws NoWhenBranchMatchedException.
        int i = AppUtils.resolveAccess(this.channel, accountFilter).ordinal();
        MutableState mutableState = this.messageState;
        AccountFormActions accountFormActions = this.accountForm;
        if (i != 0) {
            if (i == 1) {
                // For a channel named "News" the label passed is "Unlock News".
                MediaUtils.updateSyncStatus(this.store, this.key, this.label, this.api, this.progressState, this.dialogOpenState, mutableState, this.errorState, this.resultState, this.busyState, "Unlock " + this.channel.name, accountFormActions);
            } else {
                if (i != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                accountFormActions.invoke();
            }
        } else {
            mutableState.setValue("This channel is hidden. Change its channel settings to watch it.");
        }
        // Returns Unit because the handler is used as a one-argument Kotlin function.
        return Unit.INSTANCE;
    }
}
