/*
 * Restarts a sync when invoked. Kinds 0 and 1 go to MediaUtils.startSync, while kind 2 and every
 * other value go to BrowseScreen.launchSync. Each call passes the same captured client, scope,
 * key, store, extra object and five states, plus true and a SyncCompletion whose tag follows the
 * branch taken.
 */
package app.media2;

public final class RetryAction implements kotlin.jvm.functions.Function0 {
    /**
     * 0 to 3 map one-to-one to the SyncCompletion tag. A value of 3 and above, or a negative one,
     * also takes the default branch and is tagged 3.
     */
    public final int kind;
    public final RayApiClient owner;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final String key;
    public final ChannelControlStore request;
    public final Object extra;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;
    public final androidx.compose.runtime.MutableState stateC;
    public final androidx.compose.runtime.MutableState stateD;
    public final androidx.compose.runtime.MutableState stateE;

    public RetryAction(final RayApiClient owner, final kotlinx.coroutines.CoroutineScope scope, final String key, final ChannelControlStore request, final Object extra, final androidx.compose.runtime.MutableState stateA, final androidx.compose.runtime.MutableState stateB, final androidx.compose.runtime.MutableState stateC, final androidx.compose.runtime.MutableState stateD, final androidx.compose.runtime.MutableState stateE, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.scope = scope;
        this.key = key;
        this.request = request;
        this.extra = extra;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // A new completion is built on every invoke, so repeated retries never share one
                // completion object.
                final SyncCompletion completion = new SyncCompletion(0);
                MediaUtils.startSync(this.owner, this.scope, this.key, this.request, this.extra, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, true, completion);
                break;
            }
            case 1: {
                final SyncCompletion completion2 = new SyncCompletion(1);
                MediaUtils.startSync(this.owner, this.scope, this.key, this.request, this.extra, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, true, completion2);
                break;
            }
            case 2: {
                final SyncCompletion completion3 = new SyncCompletion(2);
                // Same arguments as the startSync branches, but sent to BrowseScreen.launchSync.
                BrowseScreen.launchSync(this.owner, this.scope, this.key, this.request, this.extra, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, true, completion3);
                break;
            }
            default: {
                final SyncCompletion completion4 = new SyncCompletion(3);
                BrowseScreen.launchSync(this.owner, this.scope, this.key, this.request, this.extra, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, true, completion4);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
