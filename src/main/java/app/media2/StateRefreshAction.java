/*
 * Function0 that refreshes a channel list through BrowseScreen.refreshList and then clears
 * pendingState. Both kinds pass the same states, client, scope, url, callbacks, payload and
 * channel. kind 0 passes the opposite of stateA's first flag for the channel as the first optional
 * argument. Any other kind passes the opposite of its second flag as the second. The last argument
 * differs too, 8192 versus 4096. Every call returns Unit.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class StateRefreshAction implements Function0 {
    public final int kind;
    /**
     * The channel whose flags are read from stateA and which is handed to refreshList.
     */
    public final RayChannel request;
    /**
     * Must hold a ChannelManagementState. It is cast before each flag lookup.
     */
    public final MutableState stateA;
    public final MutableState stateB;
    public final RayApiClient owner;
    public final CoroutineScope scope;
    public final String url;
    public final ChannelControlStore callbacks;
    public final Object payload;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    public final MutableState pendingState;

    public StateRefreshAction(RayChannel request, MutableState u, MutableState u2, RayApiClient rayApiClient, CoroutineScope channelScope, String url, ChannelControlStore channelControlStore, Object o1, MutableState u3, MutableState u4, MutableState u5, MutableState u6, MutableState u7, int i) {
        this.kind = i;
        this.request = request;
        this.stateA = u;
        this.stateB = u2;
        this.owner = rayApiClient;
        this.scope = channelScope;
        this.url = url;
        this.callbacks = channelControlStore;
        this.payload = o1;
        this.stateC = u3;
        this.stateD = u4;
        this.stateE = u5;
        this.stateF = u6;
        this.pendingState = u7;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            RayChannel entity = this.request;
            // stateB goes first and stateA tenth, after stateE. The flag is negated, so a current
            // true passes Boolean.FALSE and the second optional argument is null.
            BrowseScreen.refreshList(this.stateB, this.owner, this.scope, this.url, this.callbacks, this.payload, this.stateC, this.stateD, this.stateE, this.stateA, this.stateF, entity, Boolean.valueOf(!((ChannelManagementState) this.stateA.getValue()).hasFirstFlag(entity)), null, 8192);
            // Cleared only after refreshList returns. If refreshList throws, pendingState keeps
            // its value.
            this.pendingState.setValue(null);
        } else {
            RayChannel entity2 = this.request;
            // Mirrors the kind 0 call with the optional arguments swapped: the first is null and
            // the second carries the negated second flag.
            BrowseScreen.refreshList(this.stateB, this.owner, this.scope, this.url, this.callbacks, this.payload, this.stateC, this.stateD, this.stateE, this.stateA, this.stateF, entity2, null, Boolean.valueOf(!((ChannelManagementState) this.stateA.getValue()).hasSecondFlag(entity2)), 4096);
            this.pendingState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
