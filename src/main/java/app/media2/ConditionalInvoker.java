package app.media2;

public final class ConditionalInvoker implements vi.a_2 {
    public final boolean showFirst;
    public final vi.a_2 first;
    public final boolean showSecond;
    public final vi.a_2 second;
    public final boolean showThird;
    public final vi.a_2 third;

    public ConditionalInvoker(boolean showFirst, vi.a_2 first, boolean showSecond, vi.a_2 second, boolean showThird, vi.a_2 third) {
        this.showFirst = showFirst;
        this.first = first;
        this.showSecond = showSecond;
        this.second = second;
        this.showThird = showThird;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // When showFirst is true, first runs alone, even if the other flags are set. Otherwise
        // second runs before third, and each runs only if its own flag is true.
        if (showFirst) {
            first.invoke();
        } else {
            if (showSecond) {
                second.invoke();
            }
            if (showThird) {
                third.invoke();
            }
        }
        return hi.a0_2.a;
    }
}
