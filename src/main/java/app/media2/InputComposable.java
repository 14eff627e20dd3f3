/*
 * Replays one of two four-argument composables: AppUtils.LabeledImageRow for mode 0 and
 * ImportCounts.n0 for any other mode. Both use the stored image vector, label, enabled state and
 * click callback. Each call gets a fixed flag constant passed through updateChangedFlags rather
 * than a stored value.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class InputComposable implements Function2 {
    public final int mode;
    /**
     * Despite its name this holds an ImageVector, and it is passed as the first argument of
     * whichever call runs.
     */
    public final ImageVector modifier;
    public final String label;
    public final boolean enabled;
    public final Function0 onClick;

    public InputComposable(ImageVector modifier, String label, boolean enabled, Function0 onClick, int changed, int mode) {
        this.mode = mode;
        this.modifier = modifier;
        this.label = label;
        this.enabled = enabled;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // On the mode 0 path the constant 3121 is converted and sent as the flags.
                AppUtils.LabeledImageRow(this.modifier, this.label, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(3121));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Every mode other than 0 lands here, for example 1 or -5, and the converted
                // constant 49 is sent as the flags.
                ImportCounts.n0(this.modifier, this.label, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
        }
    }
}
