/*
 * Click action that clears a pending value and then starts a session through
 * BrowseScreen.startSession, forwarding the other stored fields. Both variants run the same two
 * steps in the same order. The constructor takes the channel first, but startSession receives it
 * last, after the twenty-two numbered states. pendingState is the only field that invoke uses and
 * does not forward.
 */
package app.media2;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class SessionStartAction implements Function0 {
    /**
     * Set from the last constructor argument. Both branches do the same work, so its value does
     * not change the outcome.
     */
    public final int variant;
    public final RayChannel channel;
    /**
     * Set to null at the start of each invoke and not passed to startSession.
     */
    public final MutableState pendingState;
    public final CoroutineScope scope;
    /**
     * Typed Object and forwarded unchanged as the second argument of startSession.
     */
    public final Object host;
    public final String label;
    public final RayApiClient apiClient;
    public final MutableState state1;
    public final PlayerController playerController;
    public final RayGuardianState guardianState;
    public final List items;
    public final Function1 callback;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    /**
     * The only Function2 field. It sits between state12 and controlStore in both the constructor
     * and the startSession call.
     */
    public final Function2 content;
    public final ChannelControlStore controlStore;
    public final MutableState state13;
    public final MutableState state14;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableState state20;
    public final MutableState state21;
    public final MutableState state22;

    /**
     * Many neighbouring parameters are MutableState, so swapping two still compiles but binds the
     * wrong state. A new parameter must be placed to match startSession's order, and channel moves
     * from first here to last there.
     */
    public SessionStartAction(RayChannel channel, MutableState pendingState, CoroutineScope scope, Object host,
            String label, RayApiClient apiClient, MutableState state1, PlayerController playerController,
            RayGuardianState guardianState, List items, Function1 callback, MutableState state2,
            MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7,
            MutableState state8, MutableState state9, MutableState state10, MutableState state11,
            MutableState state12, Function2 content, ChannelControlStore controlStore, MutableState state13,
            MutableState state14, MutableState state15, MutableState state16, MutableState state17,
            MutableState state18, MutableState state19, MutableState state20, MutableState state21,
            MutableState state22, int variant) {
        this.variant = variant;
        this.channel = channel;
        this.pendingState = pendingState;
        this.scope = scope;
        this.host = host;
        this.label = label;
        this.apiClient = apiClient;
        this.state1 = state1;
        this.playerController = playerController;
        this.guardianState = guardianState;
        this.items = items;
        this.callback = callback;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.content = content;
        this.controlStore = controlStore;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The pending value is cleared before startSession runs, so it already reads null
                // during the start.
                this.pendingState.setValue(null);
                // scope, host and label lead, then each stored value in declaration order, with
                // channel appended at the end.
                BrowseScreen.startSession(this.scope, this.host, this.label, this.apiClient, this.state1,
                        this.playerController, this.guardianState, this.items, this.callback, this.state2, this.state3,
                        this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10,
                        this.state11, this.state12, this.content, this.controlStore, this.state13, this.state14,
                        this.state15, this.state16, this.state17, this.state18, this.state19, this.state20,
                        this.state21, this.state22, this.channel);
                break;
            default:
                this.pendingState.setValue(null);
                BrowseScreen.startSession(this.scope, this.host, this.label, this.apiClient, this.state1,
                        this.playerController, this.guardianState, this.items, this.callback, this.state2, this.state3,
                        this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10,
                        this.state11, this.state12, this.content, this.controlStore, this.state13, this.state14,
                        this.state15, this.state16, this.state17, this.state18, this.state19, this.state20,
                        this.state21, this.state22, this.channel);
                break;
        }
        return Unit.INSTANCE;
    }
}
