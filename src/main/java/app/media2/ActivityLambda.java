/*
 * Re-renders one of two composables from captured arguments, using the same argument order for
 * both. Id 0 calls OpenSourceNoticesKt.LicensesScreen, and any other id calls
 * WhatsNewKt.whatsNewButton.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActivityLambda implements Function2 {
    public final int $r8$classId;
    public final int f$0;
    public final int f$1;
    public final boolean f$2;

    /**
     * The third int becomes the branch id rather than a composable argument, while f$0 and f$1
     * keep the first two ints.
     */
    public ActivityLambda(int i, int i2, int i3, boolean z) {
        this.$r8$classId = i3;
        this.f$0 = i;
        this.f$1 = i2;
        this.f$2 = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.$r8$classId) {
            case 0:
                OpenSourceNoticesKt.LicensesScreen(RecomposeScopeImplKt.updateChangedFlags(this.f$0 | 1), this.f$1, composer, this.f$2);
                return Unit.INSTANCE;
            default:
                WhatsNewKt.whatsNewButton(RecomposeScopeImplKt.updateChangedFlags(this.f$0 | 1), this.f$1, composer, this.f$2);
                return Unit.INSTANCE;
        }
    }
}
