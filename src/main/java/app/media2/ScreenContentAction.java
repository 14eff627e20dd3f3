/*
 * A Function2 that re-runs ImportCounts.ItemScreenContent with the current Composer. It passes the
 * eleven values captured at construction: a media item, its options, a title, a RepeatMode, a set
 * of flags, four one-argument callbacks and two no-argument ones. The changed argument passed to
 * invoke is not used; the stored changedFlags takes its place.
 */
package app.media2;

import java.util.List;
import java.util.Set;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentAction implements Function2 {
    public final MediaItem item;
    public final List options;
    public final String title;
    public final RepeatMode callbacks;
    public final Set flags;
    public final Function1 onSelect;
    public final Function1 onDelete;
    public final Function1 onEdit;
    public final Function1 onShare;
    public final Function0 onDismiss;
    public final Function0 onRename;
    public final int changedFlags;

    public ScreenContentAction(MediaItem media, List options2, String title2, RepeatMode callbacks2, Set set, Function1 valueCallback, Function1 valueCallback2, Function1 valueCallback3, Function1 valueCallback4, Function0 function0, Function0 function02, int i) {
        this.item = media;
        this.options = options2;
        this.title = title2;
        this.callbacks = callbacks2;
        this.flags = set;
        this.onSelect = valueCallback;
        this.onDelete = valueCallback2;
        this.onEdit = valueCallback3;
        this.onShare = valueCallback4;
        this.onDismiss = function0;
        this.onRename = function02;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        // changedFlags | 1 sets the lowest bit, and updateChangedFlags converts it before it goes
        // in as the last argument. Every other argument is passed in constructor order.
        ImportCounts.ItemScreenContent(this.item, this.options, this.title, this.callbacks, this.flags, this.onSelect, this.onDelete, this.onEdit, this.onShare, this.onDismiss, this.onRename, currentComposer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
