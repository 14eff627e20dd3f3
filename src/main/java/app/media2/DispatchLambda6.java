/*
 * Composable callback that, when invoked with a Composer, passes label and value in that order to
 * one of several composables chosen by classId. The Integer from the caller is checked for type
 * and then ignored; each branch builds its own flags from a fixed constant, and every branch
 * returns Unit.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class DispatchLambda6 implements Function2 {
    public final int classId;
    public final String label;
    public final String value;

    /**
     * classId comes from the fourth argument; label and value come from the first two.
     */
    public DispatchLambda6(String str, String str2, int i, int i2) {
        this.classId = i2;
        this.label = str;
        this.value = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                int iI = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                SettingsPagesKt.InfoRow(this.label, this.value, composer, iI);
                return Unit.INSTANCE;
            case 1:
                int iI2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                ConstantsKt.LabelBlock(this.label, this.value, composer, iI2);
                return Unit.INSTANCE;
            case 2:
                int iI3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                ImportCounts.TwoLineText(this.label, this.value, composer, iI3);
                return Unit.INSTANCE;
            // Cases 3 and 4 make the same call with the same constant 1, so either classId gives
            // identical output.
            case 3:
                int iI4 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AppUtils.showActivationScreen(this.label, this.value, composer, iI4);
                return Unit.INSTANCE;
            case 4:
                int iI5 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AppUtils.showActivationScreen(this.label, this.value, composer, iI5);
                return Unit.INSTANCE;
            // classId 5 and above, and any negative value, land here with the constant 55.
            default:
                int iI6 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(55);
                AccountDetailsPanelKt.titleSubtitle(this.label, this.value, composer, iI6);
                return Unit.INSTANCE;
        }
    }
}
