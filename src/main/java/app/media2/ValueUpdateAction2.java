/*
 * Stores a billing plan's composite key in a MutableState when invoked; both ids do the same.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ValueUpdateAction2 implements Function0 {
    public final int $r8$classId;
    public final BillingPlan f$0;
    public final MutableState f$1;

    public ValueUpdateAction2(BillingPlan purchaseOption, MutableState mutableState, int i) {
        this.$r8$classId = i;
        this.f$0 = purchaseOption;
        this.f$1 = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // compositeKey is computed on each invoke rather than at construction, so the
                // state gets the key as the plan reports it at that moment.
                String strCompositeKey = this.f$0.compositeKey();
                this.f$1.setValue(strCompositeKey);
                return Unit.INSTANCE;
            default:
                String strCompositeKey2 = this.f$0.compositeKey();
                this.f$1.setValue(strCompositeKey2);
                return Unit.INSTANCE;
        }
    }
}
