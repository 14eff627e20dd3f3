/*
 * Holds every argument of a MediaLibraryKt.SegmentContent call so Compose can run it again later
 * with a fresh Composer. Invoking it forwards the captured values in constructor order and returns
 * Unit; the second invoke argument is not read.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentLambda3 implements Function2 {
    public final List items;
    public final boolean selectable;
    public final Map labels;
    public final Set selected;
    public final LibrarySegment segment;
    public final Function1 onSelect;
    public final androidx.compose.ui.focus.FocusRequester session;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onDismiss;
    public final Function1 onLoad;
    public final Function1 onRemove;
    /**
     * Changed mask captured at construction; invoke sets its lowest bit before forwarding it.
     */
    public final int changed;

    public ContentLambda3(List items, boolean selectable, Map labels, Set selected, LibrarySegment segment, Function1 onSelect, androidx.compose.ui.focus.FocusRequester session, Function0<Unit> onClick, Function0<Unit> onDismiss, Function1 onLoad, Function1 onRemove, int changed) {
        this.items = items;
        this.selectable = selectable;
        this.labels = labels;
        this.selected = selected;
        this.segment = segment;
        this.onSelect = onSelect;
        this.session = session;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.onLoad = onLoad;
        this.onRemove = onRemove;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The mask is recomputed on each invoke from the same stored value, so every run passes an
        // identical flag set.
        final int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1);
        // The eleven captured values go first, followed by the Composer and the adjusted mask.
        MediaLibraryKt.SegmentContent(this.items, this.selectable, this.labels, this.selected, this.segment, this.onSelect, this.session, this.onClick, this.onDismiss, this.onLoad, this.onRemove, composer, i);
        return Unit.INSTANCE;
    }
}
