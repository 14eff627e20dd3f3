/*
 * Replays one TakeTourButton call on recomposition. It forwards enabled, label and the defaults
 * mask unchanged, and forwards the changed mask with its lowest bit set.
 */
package app.media2;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

/**
 * Redraw callback for TakeTourButton. The constructor takes changed, defaults, label, enabled,
 * which differs from the field order.
 */
public final class UploadRetryAction implements Function2 {
    public final boolean enabled;
    public final String label;
    public final int changed;
    public final int defaults;

    public UploadRetryAction(int i, int i2, String str, boolean z) {
        this.enabled = z;
        this.label = str;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // OR-ing 1 sets bit 0 of the saved mask before updateChangedFlags rewrites it for the
        // restarted call.
        int iI = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // defaults goes last, after the Composer and the flags, unlike its second place in the
        // constructor.
        ProductTourKt.TakeTourButton(this.enabled, this.label, composer, iI, this.defaults);
        return Unit.INSTANCE;
    }
}
