package app.media2;

/**
 * Keeps all twenty-one SettingsMenu arguments so the call can be repeated with a new composer.
 */
public final class ActionBarComposable implements vi.Function2 {
    public final int iconRes;
    public final int titleRes;
    public final int colorRes;
    public final String titleText;
    public final String subtitleText;
    public final int count;
    public final String labelText;
    public final String hintText;
    public final String actionLabel;
    public final String secondaryLabel;
    public final boolean isVisible;
    public final boolean isEnabled;
    public final vi.c_2 onStart;
    public final vi.c_2 onEnd;
    public final vi.c_2 onSelect;
    public final vi.c_2 onDismiss;
    public final vi.c_2 onOpen;
    public final vi.c_2 onClose;
    public final vi.c_2 onRefresh;
    public final vi.c_2 onRetry;
    public final vi.Function0 onDone;

    /**
     * The trailing changed parameter is accepted but never stored.
     */
    public ActionBarComposable(int iconRes, int titleRes, int colorRes, String titleText, String subtitleText, int count, String labelText, String hintText, String actionLabel, String secondaryLabel, boolean isVisible, boolean isEnabled, vi.c_2 onStart, vi.c_2 onEnd, vi.c_2 onSelect, vi.c_2 onDismiss, vi.c_2 onOpen, vi.c_2 onClose, vi.c_2 onRefresh, vi.c_2 onRetry, vi.Function0 onDone, int changed) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.colorRes = colorRes;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.count = count;
        this.labelText = labelText;
        this.hintText = hintText;
        this.actionLabel = actionLabel;
        this.secondaryLabel = secondaryLabel;
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onRefresh = onRefresh;
        this.onRetry = onRetry;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        r2.Composer composer = (r2.Composer) composerArg;
        ((Number) changedArg).intValue();
        // The flag word is always built from 1, whatever changed or changedArg held, so neither
        // value affects this call.
        PlaybackPanels.SettingsMenu(this.iconRes, this.titleRes, this.colorRes, this.titleText, this.subtitleText, this.count, this.labelText, this.hintText, this.actionLabel, this.secondaryLabel, this.isVisible, this.isEnabled, this.onStart, this.onEnd, this.onSelect, this.onDismiss, this.onOpen, this.onClose, this.onRefresh, this.onRetry, this.onDone, composer, r2.b_2.I(1));
        return hi.Unit.INSTANCE;
    }
}
