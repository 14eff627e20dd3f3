/*
 * Replays one StudioSubtitleUi.SectionSheet call with the captured title, subtitle, callback, icon
 * resource and content slot, so Compose can run it again with a new Composer.
 */
package app.media2;

public final class ComposeStatusInvoker implements kotlin.jvm.functions.Function2 {
    public final String $title;
    public final String $subtitle;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final int $iconRes;
    /**
     * A composable slot passed to SectionSheet as its fifth argument.
     */
    public final androidx.compose.runtime.internal.ComposableLambdaImpl $advanced;
    public final int $$changed;
    public final int $$default;

    public ComposeStatusInvoker(String str, String str2, kotlin.jvm.functions.Function0 function0, int i, androidx.compose.runtime.internal.ComposableLambdaImpl advanced, int i2, int i3) {
        this.$title = str;
        this.$subtitle = str2;
        this.$onClick = function0;
        this.$iconRes = i;
        this.$advanced = advanced;
        this.$$changed = i2;
        this.$$default = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // Only the changed mask is rewritten, with bit 0 ORed in. $$default goes through exactly
        // as stored.
        StudioSubtitleUi.SectionSheet(this.$title, this.$subtitle, this.$onClick, this.$iconRes, this.$advanced, composer, changed, this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
