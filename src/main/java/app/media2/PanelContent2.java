package app.media2;

/**
 * Replays LanguagePicker with the captured arguments. flags is not stored, and the incoming int is
 * discarded.
 */
public final class PanelContent2 implements vi.e_2 {
    public final int variant;
    public final LanguageDirectoryState state;
    public final boolean showHeader;
    public final boolean isSelected;
    public final String title;
    public final String subtitle;
    public final vi.c_2 onSelectLanguage;
    public final vi.a_2 onShowPicker;
    public final vi.a_2 onBack;

    public PanelContent2(LanguageDirectoryState state, boolean showHeader, boolean isSelected, String title, String subtitle, vi.c_2 onSelectLanguage, vi.a_2 onShowPicker, vi.a_2 onBack, int flags, int variant) {
        this.variant = variant;
        this.state = state;
        this.showHeader = showHeader;
        this.isSelected = isSelected;
        this.title = title;
        this.subtitle = subtitle;
        this.onSelectLanguage = onSelectLanguage;
        this.onShowPicker = onShowPicker;
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
       r2.n_2 composer = (r2.n_2) obj;
        ((Number) obj2).intValue();
        // Both branches make the identical call with the same constant, so variant does not affect
        // the outcome.
        switch (this.variant) {
            case 0:
                SettingsScreens.LanguagePicker(this.state, this.showHeader, this.isSelected, this.title, this.subtitle, this.onSelectLanguage, this.onShowPicker, this.onBack, composer, r2.b_2.I(100663297));
                break;
            default:
               SettingsScreens.LanguagePicker(this.state, this.showHeader, this.isSelected, this.title, this.subtitle, this.onSelectLanguage, this.onShowPicker, this.onBack, composer, r2.b_2.I(100663297));
               break;
  }

       return hi.a0_2.a;

    }
}
