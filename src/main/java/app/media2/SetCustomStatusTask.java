/*
 * A no-argument callback that re-runs a channel sync through BrowseScreen.launchSync with a
 * MoveDirectionHandler, then marks the sort as custom and clears the error state. The list is read
 * from stateHolder on each call rather than captured at construction, so it reflects the latest
 * state value. Both modes follow the same steps and differ only in the direction value given to
 * the handler.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;
import kotlinx.coroutines.CoroutineScope;

public final class SetCustomStatusTask implements Function0 {
    public final /* synthetic */ int mode;
    public final /* synthetic */ MutableState stateHolder;
    public final /* synthetic */ RayChannel api;
    public final /* synthetic */ RayApiClient repository;
    public final /* synthetic */ CoroutineScope request;
    public final /* synthetic */ String sessionId;
    public final /* synthetic */ ChannelControlStore callback;
    public final /* synthetic */ Object payload;
    public final /* synthetic */ MutableState firstState;
    public final /* synthetic */ MutableState secondState;
    public final /* synthetic */ MutableState thirdState;
    public final /* synthetic */ MutableState fourthState;
    public final /* synthetic */ MutableState fifthState;
    public final /* synthetic */ MutableState statusState;
    public final /* synthetic */ MutableState errorState;

    /**
     * mode is the last parameter, though it is stored first; every other argument maps one to one
     * to the field of the same name.
     */
    public SetCustomStatusTask(MutableState stateHolder, RayChannel api, RayApiClient repository,
                               CoroutineScope request, String sessionId, ChannelControlStore callback,
                               Object payload, MutableState firstState, MutableState secondState,
                               MutableState thirdState, MutableState fourthState, MutableState fifthState,
                               MutableState statusState, MutableState errorState, int mode) {
        this.mode = mode;
        this.stateHolder = stateHolder;
        this.api = api;
        this.repository = repository;
        this.request = request;
        this.sessionId = sessionId;
        this.callback = callback;
        this.payload = payload;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.statusState = statusState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        // Mode 0 passes 1 to MoveDirectionHandler, and every other mode passes 0. The two branches
        // are otherwise identical, so an edit to one has to be repeated in the other to keep the
        // modes alike.
        switch (mode) {
            case 0:
                List items = (List) stateHolder.getValue();
                MoveDirectionHandler handler = new MoveDirectionHandler(api, items, 1);
                // The five MutableState arguments and the false flag go to launchSync in the order
                // received. Swapping two of these states would not be caught by the compiler.
                BrowseScreen.launchSync(repository, request, sessionId, callback, payload,
                        firstState, secondState, thirdState, fourthState, fifthState,
                        false, handler);

                ChannelSort status = ChannelSort.Custom;
                // Runs only after launchSync returns; if it throws, statusState and errorState
                // keep their old values.
                statusState.setValue(status);
                errorState.setValue(null);
                break;

            default:
                List items2 = (List) stateHolder.getValue();
                MoveDirectionHandler handler2 = new MoveDirectionHandler(api, items2, 0);
                BrowseScreen.launchSync(repository, request, sessionId, callback, payload,
                        firstState, secondState, thirdState, fourthState, fifthState,
                        false, handler2);

                ChannelSort status2 = ChannelSort.Custom;
                statusState.setValue(status2);
                errorState.setValue(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
