/*
 * Composable lambda that renders a label together with a content slot. Mode 0 calls
 * ImportCounts.renderHeaderLabel and any other mode calls AppUtils.StatusSection. Both pass the
 * fixed value 55 through updateChangedFlags instead of the changed argument the constructor
 * receives, which is not stored.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class ScreenAction implements Function2 {
    public final int mode;
    public final String label;
    public final androidx.compose.runtime.internal.ComposableLambda config;

    public ScreenAction(String label, androidx.compose.runtime.internal.ComposableLambda content, int changed, int mode) {
        this.mode = mode;
        this.label = label;
        this.config = content;
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        switch(this.mode) {
            case 0: {
                // obj2 is only checked to be a non-null Integer; its value is not used.
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                ImportCounts.renderHeaderLabel(this.label, this.config, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                AppUtils.StatusSection(this.label, this.config, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
