package app.media2;

import hi.a0_2;
import r2.b1_2;
import vi.a_2;

public final class ValueUpdateAction2 implements a_2 {
    public final int $r8$classId;
    public final PurchaseOption f$0;
    public final b1_2 f$1;

    public ValueUpdateAction2(PurchaseOption purchaseOption, b1_2 mutableState, int i) {
        this.$r8$classId = i;
        this.f$0 = purchaseOption;
        this.f$1 = mutableState;
    }

    @Override
    public final Object invoke() {
        // Both ids store a freshly computed compositeKey in f$1 on every call, replacing the
        // earlier value.
        switch (this.$r8$classId) {
            case 0:
                String strCompositeKey = this.f$0.compositeKey();
                this.f$1.setValue(strCompositeKey);
                return a0_2.a;
            default:
                String strCompositeKey2 = this.f$0.compositeKey();
                this.f$1.setValue(strCompositeKey2);
                return a0_2.a;
        }
    }
}
