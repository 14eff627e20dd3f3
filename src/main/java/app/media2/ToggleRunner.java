/*
 * Starts a load through SyncUtils.launchLoad in the held coroutine scope. It passes along the
 * repository, the item, the follow-up action, and the loading, error, items, page, count and
 * selection states. Mode changes only the final flag: 0 passes true and any other value passes
 * false.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class ToggleRunner implements Function0 {
    public final ItemValue item;
    public final CoroutineScope scope;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState itemsState;
    public final NetworkSourceRepository repository;
    public final Function0 action;
    public final MutableState pageState;
    public final MutableState countState;
    public final MutableState selectionState;
    /**
     * Decides the last launchLoad argument; for example, mode 0 gives true, while mode 1 or −1
     * gives false.
     */
    public final int mode;

    public ToggleRunner(ItemValue itemValue, CoroutineScope channelScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, NetworkSourceRepository networkSourceRepository, Function0 composeModifier, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, int i) {
        this.item = itemValue;
        this.scope = channelScope;
        this.loadingState = mutableState;
        this.errorState = mutableState2;
        this.itemsState = mutableState3;
        this.repository = networkSourceRepository;
        this.action = composeModifier;
        this.pageState = mutableState4;
        this.countState = mutableState5;
        this.selectionState = mutableState6;
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Arguments are reordered from the constructor's order, with item moved to the end
                // just before the flag; launchLoad's parameter order must be kept when editing
                // this call.
                SyncUtils.launchLoad(this.scope, this.loadingState, this.errorState, this.itemsState, this.repository, this.action, this.pageState, this.countState, this.selectionState, this.item, true);
                return Unit.INSTANCE;
            default:
                SyncUtils.launchLoad(this.scope, this.loadingState, this.errorState, this.itemsState, this.repository, this.action, this.pageState, this.countState, this.selectionState, this.item, false);
                return Unit.INSTANCE;
        }
    }
}
