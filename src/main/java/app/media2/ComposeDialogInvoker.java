/*
 * Replays one AccountDevicesKt.deviceCard call with the title, subtitle, platform, label, two
 * flags and callback captured at construction, for Compose to run again with a fresh Composer.
 */
package app.media2;

public final class ComposeDialogInvoker implements kotlin.jvm.functions.Function2 {
    public final String $title;
    public final String $subtitle;
    /**
     * The RayPlatform handed to deviceCard as its third argument.
     */
    public final RayPlatform $value;
    public final String $actionLabel;
    public final boolean $showRemove;
    public final boolean $canRemove;
    public final kotlin.jvm.functions.Function0 $onAction;
    public final int $$changed;

    public ComposeDialogInvoker(String str, String str2, RayPlatform rayPlatform, String str3, boolean z, boolean z2, kotlin.jvm.functions.Function0 function0, int i) {
        this.$title = str;
        this.$subtitle = str2;
        this.$value = rayPlatform;
        this.$actionLabel = str3;
        this.$showRemove = z;
        this.$canRemove = z2;
        this.$onAction = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        AccountDevicesKt.deviceCard(this.$title, this.$subtitle, this.$value, this.$actionLabel, this.$showRemove, this.$canRemove, this.$onAction, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
