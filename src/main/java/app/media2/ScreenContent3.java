/*
 * Stores the full argument set for MediaLibraryKt.MediaDetails, so the details screen can be drawn
 * again with identical inputs. That set is the media item, selection flag, playback progress, item
 * list and nine callbacks. Invocation casts the first argument to the Composer, passes a fixed
 * mask through updateChangedFlags, and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class ScreenContent3 implements Function2 {
    public final MediaItem $state;
    public final boolean $selected;
    public final PlaybackProgress $progress;
    public final List $items;
    public final Function0 $onClose;
    public final Function0 $onLongClick;
    public final Function0 $onEdit;
    public final Function1 $onRequest;
    public final Function1 $onRemoveFromListAndWatchlist;
    public final Function0 $onPlay;
    public final Function0 $onPause;
    public final Function0 $onAddToWatchlist;
    public final Function0 $onDelete;

    public ScreenContent3(MediaItem $state, boolean $selected, PlaybackProgress $progress, List $items, Function0 $onClose, Function0 $onLongClick, Function0 $onEdit, Function1 $onRequest, Function1 $onRemoveFromListAndWatchlist, Function0 $onPlay, Function0 $onPause, Function0 $onAddToWatchlist, Function0 $onDelete, int $changed) {
        this.$state = $state;
        this.$selected = $selected;
        this.$progress = $progress;
        this.$items = $items;
        this.$onClose = $onClose;
        this.$onLongClick = $onLongClick;
        this.$onEdit = $onEdit;
        this.$onRequest = $onRequest;
        this.$onRemoveFromListAndWatchlist = $onRemoveFromListAndWatchlist;
        this.$onPlay = $onPlay;
        this.$onPause = $onPause;
        this.$onAddToWatchlist = $onAddToWatchlist;
        this.$onDelete = $onDelete;
    }

    @Override  // Function2
    public final Object invoke(Object object0, Object object1) {
        Composer composer = (Composer)object0;
        // The mask depends on no captured value, so every invocation passes the same flags to
        // MediaDetails.
        int changed = RecomposeScopeImplKt.updateChangedFlags(905969665);
        // The captured values go out in field order. Seven are Function0 and two are Function1, so
        // swapping two of the same type would still compile but wire the wrong action to a
        // control.
        MediaLibraryKt.MediaDetails(this.$state, this.$selected, this.$progress, this.$items, this.$onClose, this.$onLongClick, this.$onEdit, this.$onRequest, this.$onRemoveFromListAndWatchlist, this.$onPlay, this.$onPause, this.$onAddToWatchlist, this.$onDelete, composer, changed);
        return Unit.INSTANCE;
    }
}
