/*
 * Holds a dismiss callback, a z-index and the caller's changed and default masks, so one of three
 * ImportCounts render functions can be called again with the same inputs. The variant picks the
 * function: 0 calls renderBoxed, 1 calls renderOutlined, and any other value calls renderFilled.
 * The Composer arrives as the first invocation argument.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class DispatchStep implements Function2 {
    public final int variant;
    public final Function0 $onDismissRequest;
    public final float $zIndex;
    public final int $changed;
    public final int $defaults;

    public DispatchStep(Function0 $onDismissRequest, float $zIndex, int $changed, int $defaults, int variant) {
        this.variant = variant;
        this.$onDismissRequest = $onDismissRequest;
        this.$zIndex = $zIndex;
        this.$changed = $changed;
        this.$defaults = $defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                {
                    // The changed mask is ORed with 1 before updateChangedFlags, so its lowest bit
                    // is always set. For example, a stored mask of 6 becomes 7, and 7 stays 7. The
                    // defaults mask is passed through unchanged in every branch.
                    int changed = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                    ImportCounts.renderBoxed(this.$onDismissRequest, this.$zIndex, composer, changed, this.$defaults);
                    break;
                }
            case 1:
                {
                    int changed = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                    ImportCounts.renderOutlined(this.$onDismissRequest, this.$zIndex, composer, changed, this.$defaults);
                    break;
                }
            default:
                {
                    int changed = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                    ImportCounts.renderFilled(this.$onDismissRequest, this.$zIndex, composer, changed, this.$defaults);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
