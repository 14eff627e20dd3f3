package app.media2;

// Function0 that always returns Unit
public final class UnitSupplier implements vi.a_2 {
    public static final UnitSupplier INSTANCE = new UnitSupplier();
    public final int variant;

    public UnitSupplier() {
        this.variant = 0;
    }

    /**
     * Every variant returns the same Unit value, so the variant never changes the result.
     */
    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return hi.a0_2.a;
            case 1:
                return hi.a0_2.a;
            default:
                return hi.a0_2.a;
        }
    }

    /**
     * The flags argument is not stored.
     */
    public UnitSupplier(int flags, int variant) {
        this.variant = variant;
    }
}
