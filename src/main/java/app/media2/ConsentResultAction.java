/*
 * Holds the inputs for MediaUtils.handleConsentResult and runs that call when invoked: a scope,
 * states, a three-argument callback, a key string, a RayApiClient, a Function0 and the
 * RayChannelSource owner. The two constructors differ only in whether the state or the scope comes
 * second, and that order sets kind. Kind 0 forwards everything with false. Kind 1 first sets state
 * to null and forwards with true.
 */
package app.media2;

public final class ConsentResultAction implements kotlin.jvm.functions.Function0 {
    /**
     * 0 when the scope comes before the state in the constructor call, 1 when the state comes
     * first. Because both are typed differently, the compiler picks the constructor and the
     * branch.
     */
    public final int kind;
    public final RayChannelSource owner;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState state;
    public final androidx.compose.runtime.MutableState flag;
    public final kotlin.jvm.functions.Function3 callback;
    public final String key;
    public final RayApiClient source;
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;
    public final androidx.compose.runtime.MutableState stateC;

    public ConsentResultAction(final RayChannelSource owner, final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState state, final androidx.compose.runtime.MutableState flag, final kotlin.jvm.functions.Function3 callback, final String key, final RayApiClient source, final kotlin.jvm.functions.Function0 action, final androidx.compose.runtime.MutableState stateA, final androidx.compose.runtime.MutableState stateB, final androidx.compose.runtime.MutableState stateC) {
        super();
        this.kind = 0;
        this.owner = owner;
        this.scope = scope;
        this.state = state;
        this.flag = flag;
        this.callback = callback;
        this.key = key;
        this.source = source;
        this.action = action;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MediaUtils.handleConsentResult(this.scope, this.state, this.flag, this.callback, this.key, this.source, this.action, this.stateA, this.stateB, this.stateC, this.owner, false);
                break;
            }
            default: {
                // Clearing state before the call means handleConsentResult starts from a null
                // value in that holder for this path.
                this.state.setValue(null);
                MediaUtils.handleConsentResult(this.scope, this.state, this.flag, this.callback, this.key, this.source, this.action, this.stateA, this.stateB, this.stateC, this.owner, true);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Same fields as the first constructor. Only the swapped state and scope parameters and kind 1
     * set it apart.
     */
    public ConsentResultAction(final RayChannelSource owner, final androidx.compose.runtime.MutableState state, final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState flag, final kotlin.jvm.functions.Function3 callback, final String key, final RayApiClient source, final kotlin.jvm.functions.Function0 action, final androidx.compose.runtime.MutableState stateA, final androidx.compose.runtime.MutableState stateB, final androidx.compose.runtime.MutableState stateC) {
        super();
        this.kind = 1;
        this.owner = owner;
        this.state = state;
        this.scope = scope;
        this.flag = flag;
        this.callback = callback;
        this.key = key;
        this.source = source;
        this.action = action;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }
}
