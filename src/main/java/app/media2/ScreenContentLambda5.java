package app.media2;

public final class ScreenContentLambda5 implements vi.e_2 {
    public final boolean enabled;
    public final boolean loading;
    public final boolean visible;
    public final Channel state;
    public final vi.a_2 onPrimary;
    public final vi.a_2 onSecondary;
    public final vi.a_2 onDismiss;
    public final vi.a_2 onRetry;
    public final vi.a_2 onSelect;
    public final vi.a_2 onOpen;
    public final vi.a_2 onCancel;
    public final vi.a_2 onRefresh;
    public final vi.a_2 onSave;
    public final String title;

    /**
     * This holds everything needed to redraw the subtitle panel, so invoke needs only the
     * composer. The changed parameter is not kept.
     */
    public ScreenContentLambda5(Channel state, boolean enabled, boolean visible, boolean loading, vi.a_2 onPrimary, vi.a_2 onSecondary, vi.a_2 onDismiss, vi.a_2 onRetry, vi.a_2 onSelect, vi.a_2 onOpen, vi.a_2 onCancel, vi.a_2 onRefresh, vi.a_2 onSave, String title, int changed) {
        this.state = state;
        this.enabled = enabled;
        this.visible = visible;
        this.loading = loading;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.onSelect = onSelect;
        this.onOpen = onOpen;
        this.onCancel = onCancel;
        this.onRefresh = onRefresh;
        this.onSave = onSave;
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        ((Integer) obj2).getClass();
        // The incoming flag argument is only cast-checked, and the panel always gets a value
        // derived from 1.
        int changed = r2.b_2.I(1);
        AuthFormActions.showSubtitlePanel(this.state, this.enabled, this.visible, this.loading, this.onPrimary, this.onSecondary, this.onDismiss, this.onRetry, this.onSelect, this.onOpen, this.onCancel, this.onRefresh, this.onSave, this.title, composer, changed);
        return hi.a0_2.a;
    }
}
