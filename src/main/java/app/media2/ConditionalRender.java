/*
 * Packages a toggle's checked flag, modifier and change callback as a two-argument composable
 * function, so the toggle can be drawn again later with the same inputs. Each invocation casts the
 * first argument to the Composer and draws through ImportCounts.renderToggle.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ConditionalRender implements Function2 {
    public final int variant;
    public final boolean $checked;
    public final Modifier $modifier;
    public final Function0 $onCheckedChange;

    public ConditionalRender(boolean $checked, Modifier $modifier, Function0 $onCheckedChange, int $changed, int variant) {
        this.variant = variant;
        this.$checked = $checked;
        this.$modifier = $modifier;
        this.$onCheckedChange = $onCheckedChange;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // renderToggle takes the flags and modifier first and the checked value last,
                // which is not this constructor's order, so each argument here is placed by name
                // and not by position.
                ImportCounts.renderToggle(RecomposeScopeImplKt.updateChangedFlags(1), this.$modifier, composer, this.$onCheckedChange, this.$checked);
                break;
            default:
                ImportCounts.renderToggle(RecomposeScopeImplKt.updateChangedFlags(1), this.$modifier, composer, this.$onCheckedChange, this.$checked);
                break;
        }
        return Unit.INSTANCE;
    }
}
