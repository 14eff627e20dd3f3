/*
 * Each invoke re-issues the same subtitleSettingsItem call from the ten stored fields. The row
 * therefore renders with the values captured when this object was built, and the call returns
 * Unit.
 */
package app.media2;

/**
 * Restartable call to languageRow (PlaybackPanels.subtitleSettingsItem) with the captured arguments. The composer comes from the call.
 */
public final class MessageRowLambda implements kotlin.jvm.functions.Function2 {

    public final String label;
    public final androidx.compose.ui.Modifier modifier;
    public final String text;
    public final java.lang.Boolean checked;
    public final boolean enabled;
    public final int flags;
    public final boolean isVisible;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int extraFlags;
    public final app.media2.RayLanguage textStyle;


    /**
     * Parameters follow the call's argument order, with flags and extraFlags last. invoke places
     * the Composer and the derived changed value between those two.
     */
    public MessageRowLambda(String text, boolean enabled, androidx.compose.ui.Modifier modifier, app.media2.RayLanguage textStyle, boolean isVisible, String label, java.lang.Boolean checked, kotlin.jvm.functions.Function0 onClick, int flags, int extraFlags) {
        this.text = text;
        this.enabled = enabled;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.isVisible = isVisible;
        this.label = label;
        this.checked = checked;
        this.onClick = onClick;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p1, java.lang.Object p2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
        Integer number = (Integer) p2;
        // The Integer argument is only checked for null (getClass throws on null); its value is
        // not used.
        number.getClass();
        // Only flags feeds updateChangedFlags, ORed with 1 so the lowest bit is always set.
        // extraFlags goes to the call unchanged as its last argument.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        app.media2.PlaybackPanels.subtitleSettingsItem(this.text, this.enabled, this.modifier, this.textStyle, this.isVisible, this.label, this.checked, this.onClick, composer, changed, this.extraFlags);
        return kotlin.Unit.INSTANCE;
    }
}
