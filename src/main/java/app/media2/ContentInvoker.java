/*
 * Re-runs one of three static composable calls when Compose calls it with a Composer and an
 * Integer, which it only unboxes. The fields capture a label, three booleans, a Modifier, an
 * action and two flag words. Every branch forwards all of them in one fixed order and then returns
 * Unit.INSTANCE.
 */
package app.media2;

/**
 * Each constructor fixes $$id$ (0, 1 or 2) and so the render target. The three take the same
 * values in different orders, so moving the androidx.compose.ui.Modifier or kotlin.jvm.functions.Function0 argument selects a different target.
 */
public final class ContentInvoker implements kotlin.jvm.functions.Function2 {
    public final int $$id$;
    public final kotlin.jvm.functions.Function0 action;
    /**
     * changed gets its lowest bit set through updateChangedFlags before each call, while changed1
     * is handed on as stored.
     */
    public final int changed;
    public final int changed1;
    /**
     * Each constructor assigns the booleans by name, so which argument position becomes selected
     * depends on the constructor. For id 1 it is the third argument, and for id 0 the fourth.
     */
    public final boolean enabled;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean selected;
    public final boolean selected1;
    public final String text;

    public ContentInvoker(String text, boolean enabled, boolean selected, androidx.compose.ui.Modifier modifier, boolean selected1, kotlin.jvm.functions.Function0 action, int changed, int changed1) {
        this.$$id$ = 1;
        this.text = text;
        this.enabled = enabled;
        this.selected = selected;
        this.modifier = modifier;
        this.selected1 = selected1;
        this.action = action;
        this.changed = changed;
        this.changed1 = changed1;
    }

    public ContentInvoker(String text, kotlin.jvm.functions.Function0 action, androidx.compose.ui.Modifier modifier, boolean enabled, boolean selected, boolean selected1, int changed, int changed1) {
        this.$$id$ = 2;
        this.text = text;
        this.action = action;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.selected1 = selected1;
        this.changed = changed;
        this.changed1 = changed1;
    }

    public ContentInvoker(String text, boolean enabled, androidx.compose.ui.Modifier modifier, boolean selected, boolean selected1, kotlin.jvm.functions.Function0 action, int changed, int changed1) {
        this.$$id$ = 0;
        this.text = text;
        this.enabled = enabled;
        this.modifier = modifier;
        this.selected = selected;
        this.selected1 = selected1;
        this.action = action;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        switch (this.$$id$) {
            case 0: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Integer) num).intValue();
                ProductTourKt.tourActionButton(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.changed1, this.modifier, this.text, composer2, this.action, this.enabled, this.selected, this.selected1);
                break;
            }
            case 1: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Integer) num).intValue();
                RaySignInPanels.SourceToggleButton(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.changed1, this.modifier, this.text, composer2, this.action, this.enabled, this.selected, this.selected1);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Integer) num).intValue();
                AccountSettingsScreens.actionChip(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.changed1, this.modifier, this.text, composer2, this.action, this.enabled, this.selected, this.selected1);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
