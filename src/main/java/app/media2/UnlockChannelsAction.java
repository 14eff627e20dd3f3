/*
 * Starts the "Unlock all channels" flow in one of two ways chosen by kind, each handing over a
 * RetryAction built from the same captured context, scope, title, navigator, key and states. Kind
 * 0 calls MediaUtils.updateSyncStatus every time it runs, with a RetryAction of kind 1. Kind 1
 * first reads the current ChannelManagementState and calls BrowseScreen.startSync only while
 * locked channel or group tokens remain, with a RetryAction of kind 3. The two constructors differ
 * only in parameter order and the kind they set.
 */
package app.media2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import java.util.Collection;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class UnlockChannelsAction implements Function0 {
    /**
     * Set to 0 or 1 by the constructor used; invoke's default branch handles 1.
     */
    public final int kind;

    public final RayApiClient context;
    public final CoroutineScope scope;
    public final String title;
    public final ChannelControlStore navigator;
    public final Object key;
    public final MutableState channelsState;
    public final MutableState pinnedState;
    public final MutableState mutedState;
    public final MutableState hiddenState;
    public final MutableState lockedState;
    public final MutableState archivedState;
    public final MutableState blockedState;
    public final MutableState mutedGroupsState;

    /**
     * Sets kind 0; here channelsState follows key instead of coming first.
     */
    public UnlockChannelsAction(RayApiClient context, CoroutineScope scope, String title, ChannelControlStore navigator, Object key, MutableState channelsState, MutableState pinnedState, MutableState mutedState, MutableState hiddenState, MutableState lockedState, MutableState archivedState, MutableState blockedState, MutableState mutedGroupsState) {
        this.kind = 0;
        this.context = context;
        this.scope = scope;
        this.title = title;
        this.navigator = navigator;
        this.key = key;
        this.channelsState = channelsState;
        this.pinnedState = pinnedState;
        this.mutedState = mutedState;
        this.hiddenState = hiddenState;
        this.lockedState = lockedState;
        this.archivedState = archivedState;
        this.blockedState = blockedState;
        this.mutedGroupsState = mutedGroupsState;
    }

    /**
     * Kind 1 takes channelsState first. Its value must be a ChannelManagementState, or the cast in
     * invoke throws ClassCastException.
     */
    public UnlockChannelsAction(MutableState channelsState, RayApiClient context, CoroutineScope scope, String title, ChannelControlStore navigator, Object key, MutableState pinnedState, MutableState mutedState, MutableState hiddenState, MutableState lockedState, MutableState archivedState, MutableState blockedState, MutableState mutedGroupsState) {
        this.kind = 1;
        this.channelsState = channelsState;
        this.context = context;
        this.scope = scope;
        this.title = title;
        this.navigator = navigator;
        this.key = key;
        this.pinnedState = pinnedState;
        this.mutedState = mutedState;
        this.hiddenState = hiddenState;
        this.lockedState = lockedState;
        this.archivedState = archivedState;
        this.blockedState = blockedState;
        this.mutedGroupsState = mutedGroupsState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // hiddenState and lockedState go only into the RetryAction, not into
                // updateSyncStatus; in that RetryAction channelsState sits sixth, right after key,
                // and the retry kind is 1.
                MediaUtils.updateSyncStatus(this.navigator, this.key, this.title, this.context, this.channelsState, this.pinnedState, this.mutedState, this.archivedState, this.blockedState, this.mutedGroupsState, "Unlock all channels", new RetryAction(this.context, this.scope, this.title, this.navigator, this.key, this.channelsState, this.pinnedState, this.mutedState, this.hiddenState, this.lockedState, 1));
                return Unit.INSTANCE;
            }
            default: {
                // only offered while something is still locked
                if (!((Collection) ((ChannelManagementState) this.channelsState.getValue()).getLockedChannelTokens()).isEmpty() || !((Collection) ((ChannelManagementState) this.channelsState.getValue()).getLockedGroupTokens()).isEmpty()) {
                    // Unlike kind 0, hiddenState is passed to startSync and channelsState is not,
                    // and channelsState moves to ninth place in the RetryAction, after
                    // hiddenState.
                    BrowseScreen.startSync(this.navigator, this.key, this.title, this.context, this.pinnedState, this.mutedState, this.hiddenState, this.archivedState, this.blockedState, this.mutedGroupsState, "Unlock all channels", new RetryAction(this.context, this.scope, this.title, this.navigator, this.key, this.pinnedState, this.mutedState, this.hiddenState, this.channelsState, this.lockedState, 3));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
