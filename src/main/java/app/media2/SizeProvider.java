package app.media2;

public final class SizeProvider implements vi.a_2 {
    public final q1.v_2 confirmCheckout;
    public final int checkout;

    public SizeProvider(q1.v_2 state, int i) {
        checkout = i;
        confirmCheckout = state;
    }

    /**
     * Both branches read the same value, so the mode number never changes the result.
     */
    @Override
    public final Object invoke() {
        switch (checkout) {
            case 0:
                int size = confirmCheckout.e.b.h();
                return Integer.valueOf(size);
            default:
                int defaultSize = confirmCheckout.e.b.h();
                return Integer.valueOf(defaultSize);
        }
    }
}
