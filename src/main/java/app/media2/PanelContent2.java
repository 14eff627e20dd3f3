/*
 * Defers a language-picker screen as a Compose lambda. The constructor captures the directory
 * state, two booleans, two strings and three callbacks. invoke hands them, with the supplied
 * Composer, to SettingsScreens.LanguagePicker. Both switch branches make the same call with the
 * same fixed change mask, so the variant does not change what is drawn.
 */
package app.media2;

public final class PanelContent2 implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final RayLanguageDirectoryState state;
    public final boolean showHeader;
    public final boolean isSelected;
    public final String title;
    public final String subtitle;
    public final kotlin.jvm.functions.Function1 onSelectLanguage;
    public final kotlin.jvm.functions.Function0 onShowPicker;
    public final kotlin.jvm.functions.Function0 onBack;

    /**
     * variant comes last, right after flags. Both are int, so swapping the two compiles without
     * error.
     */
    public PanelContent2(RayLanguageDirectoryState state, boolean showHeader, boolean isSelected, String title, String subtitle, kotlin.jvm.functions.Function1 onSelectLanguage, kotlin.jvm.functions.Function0 onShowPicker, kotlin.jvm.functions.Function0 onBack, int flags, int variant) {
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
       // The first argument must be a Composer, or ClassCastException is thrown before the switch.
       androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // Compose's change mask from obj2 is dropped, and a fixed constant passed through
                // updateChangedFlags goes to LanguagePicker instead.
                SettingsScreens.LanguagePicker(this.state, this.showHeader, this.isSelected, this.title, this.subtitle, this.onSelectLanguage, this.onShowPicker, this.onBack, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(100663297));
                break;
            default:
               SettingsScreens.LanguagePicker(this.state, this.showHeader, this.isSelected, this.title, this.subtitle, this.onSelectLanguage, this.onShowPicker, this.onBack, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(100663297));
               break;
  }

       // Unit is returned for every variant, as the Function2 contract for composable content
       // expects.
       return kotlin.Unit.INSTANCE;

    }
}
