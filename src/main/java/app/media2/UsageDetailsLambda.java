/*
 * Lets Compose re-run ConstantsKt.usageDetails with the captured LiveUsage. Both variants make the
 * same call with changed flags 1, so variant does not change the call.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class UsageDetailsLambda implements Function2 {
    public final int variant;
    public final LiveUsage $usageData;

    public UsageDetailsLambda(final LiveUsage $usageData, final int i, final int variant) {
        this.variant = variant;
        this.$usageData = $usageData;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        this.invoke((Composer)o, ((Integer)o2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * In both branches the incoming flag integer i is replaced by updateChangedFlags(1).
     */
    public final void invoke(final Composer composer, final int i) {
        switch (this.variant) {
            case 0:
                ConstantsKt.usageDetails(this.$usageData, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                ConstantsKt.usageDetails(this.$usageData, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
    }
}
