/*
 * Marks a media item watched and publishes the result. The store's markWatched returns a map that
 * replaces the value of the captured MutableState, and then the Function1 callback receives the
 * item. Both ids run the same steps.
 */
package app.media2;

import java.util.Map;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MapLoadAction implements Function0 {

    public final int $r8$classId;
    public final MediaItem f$1;
    public final Function1 f$2;
    public final MutableState f$3;
    public final WatchHistoryStore f$0;

    public MapLoadAction(WatchHistoryStore watchHistoryStore, MediaItem mediaItem, Function1 valueCallback, MutableState mutableState, int i) {
        this.$r8$classId = i;
        this.f$0 = watchHistoryStore;
        this.f$1 = mediaItem;
        this.f$2 = valueCallback;
        this.f$3 = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                MediaItem mediaItem = this.f$1;
                Map mapMarkWatched = this.f$0.markWatched(mediaItem.id);
                // The state is updated before the callback runs, so code the callback triggers
                // already sees the new map.
                this.f$3.setValue(mapMarkWatched);
                this.f$2.invoke(mediaItem);
                return Unit.INSTANCE;
            default:
                MediaItem mediaItem2 = this.f$1;
                Map mapMarkWatched2 = this.f$0.markWatched(mediaItem2.id);
                this.f$3.setValue(mapMarkWatched2);
                this.f$2.invoke(mediaItem2);
                return Unit.INSTANCE;
        }
    }
}
