/*
 * Replays a StudioSubtitleUi.StudioScreen call. Eleven captured values are passed back in field
 * order along with the supplied Composer, and the two captured flag words are run through
 * updateChangedFlags first. Nothing here reads or changes the values, so the call depends only on
 * what was captured at construction.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restart lambda for the studio screen composable.
public final class ItemRenderer implements Function2 {

    public final ProcessingPolicy state;
    public final List items;
    public final int index;
    public final int count;
    public final String label;
    public final RayActivationSession config;
    public final Function1 onSelect;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final String tag;
    public final RequestIdentity extras;
    public final int flags;
    public final int mask;

    public ItemRenderer(ProcessingPolicy state, List items, int index, int count, String label, RayActivationSession config, Function1 onSelect, Function0 onFirst, Function0 onSecond, String tag, RequestIdentity extras, int flags, int mask) {
        this.state = state;
        this.items = items;
        this.index = index;
        this.count = count;
        this.label = label;
        this.config = config;
        this.onSelect = onSelect;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.tag = tag;
        this.extras = extras;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // a must be a Composer and b an Integer; b's value is read and dropped, but a null or
        // non-Integer b still throws.
        Composer c = (Composer) a;
        ((Integer) b).intValue();
        // Only the first flag word gets bit 0 set; mask is passed through RecomposeScopeImplKt.updateChangedFlags without that
        // OR.
        int l = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        int m = RecomposeScopeImplKt.updateChangedFlags(mask);
        // The argument order must match StudioScreen's parameters exactly, since several share a
        // type (two Function0 callbacks, two strings) and a swap would still compile.
        StudioSubtitleUi.StudioScreen(state, items, index, count, label, config, onSelect, onFirst, onSecond, tag, extras, c, l, m);
        return Unit.INSTANCE;
    }
}
