package app.media2;

public final class InvokeWithArgAction implements vi.a_2 {
    public final int variant;
    public final vi.c_2 action;
    public final SeriesEpisode argument;

    public InvokeWithArgAction(vi.c_2 action, SeriesEpisode seriesEpisode, int variant) {
        this.variant = variant;
        this.action = action;
        this.argument = seriesEpisode;
    }

    @Override
    public final Object invoke() {
        // Both variants call action with the episode fixed at construction, so the variant does
        // not change the behaviour.
        switch (this.variant) {
            case 0: {
                this.action.invoke(this.argument);
                return hi.a0_2.a;
            }
            default: {
                this.action.invoke(this.argument);
                return hi.a0_2.a;
            }
        }
    }
}
