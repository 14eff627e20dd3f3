/*
 * Adapts three different composable calls to one Function2 of (Composer, Integer). mode picks
 * which call invoke makes, and target holds that call's main argument, so target's runtime type
 * must match the mode. Mode 0 renders SettingsScreens.RootContent with a RayApiClient. Mode 1
 * renders icons.ContentWrapper with a content lambda. Any other mode renders
 * fields.TextFieldDecoration with a TextFieldSelectionManager.
 */
package app.media2;

public final class DelegatingComposable implements kotlin.jvm.functions.Function2 {
    public final boolean flag;
    public final int mode;
    public final Object target;


    /**
     * The third int is ignored and mode is taken as given, so a caller must pair it with a target
     * of the matching type.
     */
    public DelegatingComposable(Object target, boolean flag, int unused, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    /**
     * Fixes mode to 1, so content is later cast back to Function2 and passed to
     * ContentWrapper.render.
     */
    public DelegatingComposable(boolean flag, kotlin.jvm.functions.Function2 content, int unused) {
        this.mode = 1;
        this.flag = flag;
        this.target = content;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // In every branch the Integer argument is only null-checked by getClass, and a null throws
        // NullPointerException. The changed flags come from updateChangedFlags(1), not from that
        // Integer.
        switch (this.mode) {
            case 0:
                app.media2.RayApiClient client = (app.media2.RayApiClient) this.target;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                Integer number = (Integer) p2;
                number.getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                app.media2.SettingsScreens.RootContent(client, this.flag, composer, changed);
                break;

            case 1:
                kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) this.target;
                composer = (androidx.compose.runtime.Composer) p1;
                number = (Integer) p2;
                number.getClass();
                changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                icons.ContentWrapper.render(this.flag, content, composer, changed);
                break;

            default:
                androidx.compose.foundation.text.selection.TextFieldSelectionManager model = (androidx.compose.foundation.text.selection.TextFieldSelectionManager) this.target;
                composer = (androidx.compose.runtime.Composer) p1;
                number = (Integer) p2;
                number.getClass();
                changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                fields.TextFieldDecoration.render(model, this.flag, composer, changed);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
