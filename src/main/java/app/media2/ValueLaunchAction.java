package app.media2;

import java.util.List;

public final class ValueLaunchAction implements vi.a_2 {
    public final int kind;
    public final vi.a_2 fallback;
    public final r2.b1_2 handoffState;
    public final RayApiClient client;
    public final r2.b1_2 flagState;
    public final gj.y_2 scope;

    /**
     * kind is forwarded as the last ClearStateAction argument. kind 0 passes 0; any other kind
     * passes 1.
     */
    public ValueLaunchAction(gj.y_2 coroutineScope, vi.a_2 function0, r2.b1_2 mutableState, RayApiClient rayApiClient, r2.b1_2 mutableState2, int i) {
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
                // A pending payload wins: work is launched in scope and the fallback is skipped.
                // With no payload and the flag set, nothing runs.
                if (value != null) {
                    gj.f1_2.r(this.scope, null, null, new ClearStateAction(this.client, value, this.handoffState, null, 0), 3);
                } else if (!(Boolean) this.flagState.getValue()) {
                    this.fallback.invoke();
                }
                return hi.a0_2.a;
            }
            default: {
                List items = HelpSystem.items;
                HandoffPayload value2 = (HandoffPayload) this.handoffState.getValue();
                if (value2 != null) {
                    gj.f1_2.r(this.scope, null, null, new ClearStateAction(this.client, value2, this.handoffState, null, 1), 3);
                } else if (!(Boolean) this.flagState.getValue()) {
                    this.fallback.invoke();
                }
                return hi.a0_2.a;
            }
        }
    }
}
