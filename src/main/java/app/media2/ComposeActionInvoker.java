/*
 * Replays one MediaDialogs.selectableItem call with the arguments captured at construction, so
 * Compose can run that call again with a new Composer.
 */
package app.media2;

public final class ComposeActionInvoker implements kotlin.jvm.functions.Function2 {
    public final String $title;
    public final String $subtitle;
    public final boolean $checked;
    public final boolean $icon;
    public final boolean $iconTint;
    public final boolean $selected;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final int $$changed;

    public ComposeActionInvoker(String str, String str2, boolean z, boolean z2, boolean z3, boolean z4, kotlin.jvm.functions.Function0 function0, int i) {
        this.$title = str;
        this.$subtitle = str2;
        this.$checked = z;
        this.$icon = z2;
        this.$iconTint = z3;
        this.$selected = z4;
        this.$onClick = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        MediaDialogs.selectableItem(this.$title, this.$subtitle, this.$checked, this.$icon, this.$iconTint, this.$selected, this.$onClick, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
