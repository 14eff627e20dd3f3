package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexCallback implements Function1 {
    public final int kind;
    public final r2.z0_2 target;

    public IndexCallback(r2.z0_2 state, int i) {
        this.kind = i;
        this.target = state;
    }

    /**
     * Kind 0 expects a packed long value; every other kind expects an Integer index.
     */
    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Example: a packed value of 0x0000000700000002 gives index 7, and the low 32 bits
                // are dropped.
                long packedValue = ((z4.l_2) value).a;
                // the upper 32 bits hold the first coordinate
                int index = (int) (packedValue >> 32);
                ((r2.g1_2) this.target).i(index);
                return Unit.INSTANCE;
            default:
                int newIndex = ((Integer) value).intValue();
                ((r2.g1_2) this.target).i(newIndex);
                return Unit.INSTANCE;
        }
    }
}
