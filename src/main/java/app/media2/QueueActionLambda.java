package app.media2;

import java.util.ArrayList;
import java.util.List;
import androidx.compose.foundation.pager.MeasuredPage;
import androidx.compose.ui.layout.Placeable;

/**
 * Kind selects what obj must be. Kind 0 takes a QueueState. Kinds 1, 2 and 3 take a PlacementScope, and
 * items must then hold the element type that branch casts to.
 */
public final class QueueActionLambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final ArrayList items;

    public QueueActionLambda(int i, ArrayList arrayList) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                QueueState state = (QueueState) obj;
                ArrayList arrayList = this.items;
                // The message depends on the item count. Zero gives "already in the queue" and one
                // gives the singular text. Any larger count is passed, as its size and the two
                // text pieces, to r.q_2.c.
                // Only the message changes (R8's copy$default mask 383); the other fields are the state's own.
                return state.copy(state.getJobs(), state.getLoaded(), state.getRestoreError(), state.getLegacyRecoveryRequired(), state.getLegacyRecoveryRevision(), state.getRunning(), state.getActiveJobId(), arrayList.isEmpty() ? "Those files are already in the queue." : arrayList.size() == 1 ? "Added 1 file. Nothing runs until you press Start." : "Added " + arrayList.size() + " files. Nothing runs until you press Start.", state.getClosed());
            case 1:
                Placeable.PlacementScope placementScope = (Placeable.PlacementScope) obj;
                List list = this.items;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    placementScope.place((Placeable) list.get(i), 0, 0, 0f);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                // The pager's pages placed in turn: R8 inlined MeasuredPage.place here (each
                // placeable at its offset plus the visual offset, with a layer, relative to the
                // layout direction unless the pager is vertical); the served library's own runs.
                Placeable.PlacementScope placementScope2 = (Placeable.PlacementScope) obj;
                List list2 = this.items;
                int size2 = list2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    ((MeasuredPage) list2.get(i2)).place(placementScope2);
                }
                return kotlin.Unit.INSTANCE;
            default:
                Placeable.PlacementScope placementScope3 = (Placeable.PlacementScope) obj;
                List list4 = this.items;
                int size4 = list4.size();
                for (int i6 = 0; i6 < size4; i6++) {
                    placementScope3.placeRelative((Placeable) list4.get(i6), 0, 0, 0f);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
