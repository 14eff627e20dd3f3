/*
 * Runs a Unit-returning action chosen by kind, casting its three Object slots to the types that
 * action needs: kind 0 chains two callbacks, kind 1 toggles a favorite into state, kind 2 toggles
 * an id within a map of sets held in state, and any other kind stores a device in state and
 * reports it.
 */
package app.media2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

public final class ActionRunner2 implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * o3 is the MutableState that kinds 1, 2 and the default write.
     */
    public ActionRunner2(Object o1, Object o2, MutableState o3, int kind) {
        this.kind = kind;
        this.first = o1;
        this.second = o2;
        this.third = o3;
    }

    /**
     * Fixes kind 0; o2 runs first, then o3 receives o4 and null.
     */
    public ActionRunner2(Object this$0, Function0 o2, Function2 o3, RayChannel o4) {
        this.kind = 0;
        this.first = o2;
        this.second = o3;
        this.third = o4;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;

        switch (this.kind) {
            case 0:
                ((Function0) this.first).invoke();
                ((Function2) this.second).invoke((RayChannel) this.third, null);
                return unit;

            case 1:
                FavoritesStore stateHolder = (FavoritesStore) this.first;
                MutableState state = (MutableState) this.third;

                String mediaItem = ((MediaItem) this.second).id;
                state.setValue(stateHolder.toggleFavorite(mediaItem));
                return unit;

            case 2:
                MediaItem mediaItem2 = (MediaItem) this.second;
                MutableState state2 = (MutableState) this.third;
                String key = (String) this.first;

                String mediaId = mediaItem2.id;

                Map<String, Set<String>> currentMap = (Map<String, Set<String>>) state2.getValue();
                Set currentSet = currentMap.get(key);
                if (currentSet == null) {
                    // A key with no entry yet behaves as an empty set, so the first toggle adds
                    // the id.
                    currentSet = EmptySet.INSTANCE;
                }

                // Copies the set so the one still referenced by the current map is left untouched.
                Set<String> newSet = CollectionsKt.toMutableSet((Iterable) currentSet);

                // Toggle membership of the item in the set stored under the key.
                if (!newSet.add(mediaId)) {
                    newSet.remove(mediaId);
                }

                // Writes a new map rather than mutating the old one. Example: with {k=[a]} in
                // state, toggling a gives {k=[]}; the key stays, holding an empty set.
                Map<String, Set<String>> updatedMap = MapsKt.plus((Map) state2.getValue(), new Pair<String, Set<String>>(key, newSet));
                state2.setValue(updatedMap);

                return unit;

            default:
                MutableState state3 = (MutableState) this.third;
                RayNearbySignInDevice device = (RayNearbySignInDevice) this.first;
                // State is set before the callback runs, so the callback already sees the new
                // device in state.
                state3.setValue(device);
                ((Function1) this.second).invoke(device);
                return unit;
        }
    }
}
