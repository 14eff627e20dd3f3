package app.media2;

// Restart lambda for a composable: re-invokes it with the captured arguments and the updated flags.
public final class TwoArgRunner implements vi.Function2 {

    public final String label;
    public final q3.e_2 provider;
    public final d3.s_2 scope;
    public final vi.Function0 onResult;
    public final int variant;
    public final int flags;

    /**
     * Variant 0 renders ChipComponents.SelectedLocal. Scope and onResult are taken in the opposite
     * order from the variant 1 constructor.
     */
    public TwoArgRunner(String label, q3.e_2 provider, d3.s_2 scope, vi.Function0 onResult, int flags) {
        this.variant = 0;
        this.label = label;
        this.provider = provider;
        this.scope = scope;
        this.onResult = onResult;
        this.flags = flags;
    }

    /**
     * Variant 1 renders StudioSubtitleUi.textActionButton with the same captured values.
     */
    public TwoArgRunner(String label, q3.e_2 provider, vi.Function0 onResult, d3.s_2 scope, int flags) {
        this.variant = 1;
        this.label = label;
        this.provider = provider;
        this.onResult = onResult;
        this.scope = scope;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (variant) {
            case 0: {
                Object c = a;
                ((Integer) b).intValue();
                // The flags are passed on with bit 0 set. The incoming Integer must be an Integer
                // or the cast throws, but its value is unused.
                ChipComponents.SelectedLocal(r2.b_2.I(flags | 1), scope, label, provider, (r2.Composer) c, onResult);
                return hi.Unit.INSTANCE;
            }
            default: {
                Object c = a;
                ((Integer) b).intValue();
                StudioSubtitleUi.textActionButton(r2.b_2.I(flags | 1), scope, label, provider, (r2.Composer) c, onResult);
                return hi.Unit.INSTANCE;
            }
        }
    }
}
