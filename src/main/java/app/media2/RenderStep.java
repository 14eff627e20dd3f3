/*
 * Captures everything ChannelRenderer.render needs, from the action holder to the three flags,
 * modifier and masks, so the call can be repeated on a later composition. Invoking it casts the
 * first argument to the Composer, sets the lowest bit of the changed mask through
 * updateChangedFlags, renders, and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

public final class RenderStep implements Function2 {
    public final MutableState $actionHolder;
    public final boolean $enabled;
    public final boolean $animateEnterExit$default;
    public final boolean $visible;
    public final Modifier $modifier;
    public final int $changed;
    public final int $defaults;

    public RenderStep(MutableState $actionHolder, boolean $enabled, boolean $animateEnterExit$default, boolean $visible, Modifier $modifier, int $changed, int $defaults) {
        this.$actionHolder = $actionHolder;
        this.$enabled = $enabled;
        this.$animateEnterExit$default = $animateEnterExit$default;
        this.$visible = $visible;
        this.$modifier = $modifier;
        this.$changed = $changed;
        this.$defaults = $defaults;
    }

    @Override  // kotlin.jvm.functions.Function2
    public final Object invoke(Object object0, Object object1) {
        Composer composer = (Composer)object0;
        // ORing in 1 guarantees the lowest bit is set. For example, a stored mask of 0 reaches
        // render as updateChangedFlags(1).
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
        // The three booleans share a type, so their order must match render exactly or the
        // call still compiles with swapped meanings.
        ChannelRenderer.render(this.$actionHolder, this.$enabled, this.$animateEnterExit$default, this.$visible, this.$modifier, composer, changed, this.$defaults);
        return Unit.INSTANCE;
    }
}
