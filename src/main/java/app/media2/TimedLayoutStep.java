/*
 * Captures a duration and a width so AppUtils.showTintedBox can be drawn again with them.
 * Invocation takes the Composer from the first argument and passes a fixed changed mask.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class TimedLayoutStep implements Function2 {
    public final long $ms;
    public final float $width;

    /**
     * The constructor takes width before ms, while showTintedBox takes ms before width.
     */
    public TimedLayoutStep(float $width, int $changed, long $ms) {
        this.$ms = $ms;
        this.$width = $width;
    }

    @Override  // kotlin.jvm.functions.Function2
    public final Object invoke(Object object0, Object object1) {
        Composer composer = (Composer)object0;
        int changed = RecomposeScopeImplKt.updateChangedFlags(49);
        AppUtils.showTintedBox(this.$ms, this.$width, composer, changed);
        return Unit.INSTANCE;
    }
}
