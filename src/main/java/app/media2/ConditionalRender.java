package app.media2;

import core.Unit;
import functions.Function0;
import functions.Function2;
import runtime.ComposeHelpers;
import runtime.Composer;
import ui.Modifier;

/**
 * Re-runs renderToggle with the captured checked state, modifier and change callback.
 */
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

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        // Both variants make the same call, so the variant value has no effect on output.
        switch (i) {
            case 0:
                // renderToggle takes the flags first and the composer third, unlike the other
                // render helpers in this package.
                ImportCounts.renderToggle(ComposeHelpers.changedFlags(1), this.$modifier, composer, this.$onCheckedChange, this.$checked);
                break;
            default:
                ImportCounts.renderToggle(ComposeHelpers.changedFlags(1), this.$modifier, composer, this.$onCheckedChange, this.$checked);
                break;
        }
        return Unit.INSTANCE;
    }
}
