/*
 * Shared no-op callback. INSTANCE uses variant 0, and the two-argument constructor can set any
 * variant, but every branch returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Function0 that always returns Unit
public final class UnitSupplier implements Function0 {
    public static final UnitSupplier INSTANCE = new UnitSupplier();
    public final int variant;

    public UnitSupplier() {
        this.variant = 0;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }

    public UnitSupplier(int flags, int variant) {
        this.variant = variant;
    }
}
