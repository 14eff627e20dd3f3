/*
 * Decides between handing a pending HandoffPayload to a coroutine and running a fallback. Both
 * kinds read handoffState first: a payload launches a ClearStateAction in scope, tagged 0 or 1 by
 * kind; with no payload, fallback runs only while flagState is false.
 */
package app.media2;

import java.util.List;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ValueLaunchAction implements Function0 {
    public final int kind;
    public final Function0 fallback;
    public final MutableState handoffState;
    public final RayApiClient client;
    public final MutableState flagState;
    public final CoroutineScope scope;

    public ValueLaunchAction(CoroutineScope coroutineScope, Function0 function0, MutableState mutableState, RayApiClient rayApiClient, MutableState mutableState2, int i) {
        this.kind = i;
        this.scope = coroutineScope;
        this.fallback = function0;
        this.handoffState = mutableState;
        this.client = rayApiClient;
        this.flagState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                HandoffPayload value = (HandoffPayload) this.handoffState.getValue();
                // A payload takes precedence; flagState is consulted only when handoffState is
                // null, and it is unboxed so it must hold a non-null Boolean.
                if (value != null) {
                    // launch does not wait for ClearStateAction, so invoke can return while that
                    // work is still pending.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearStateAction(this.client, value, this.handoffState, null, 0));
                } else if (!(Boolean) this.flagState.getValue()) {
                    this.fallback.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                List items = HelpSystem.items;
                HandoffPayload value2 = (HandoffPayload) this.handoffState.getValue();
                if (value2 != null) {
                    // Same flow as kind 0, except ClearStateAction receives 1 as its final
                    // argument.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearStateAction(this.client, value2, this.handoffState, null, 1));
                } else if (!(Boolean) this.flagState.getValue()) {
                    this.fallback.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
