/*
 * Re-invokes one of three composables with a fixed set of stored arguments and the Composer it is
 * given, then returns Unit. The mode picks the target: 0 calls MediaUtils.CatalogueToggle, 1 calls
 * BrowseScreen.ProgressLabel, and any other value calls OpenSourceNoticesKt.ActionButton. Each
 * target receives the arguments in the same order. The second argument of invoke is ignored,
 * because the change flags come from the stored firstInt.
 */
package app.media2;

public final class ContentLambda7 implements kotlin.jvm.functions.Function2 {
    public final int mode;

    public final String label;

    public final boolean enabled;

    public final androidx.compose.ui.Modifier style;

    public final kotlin.jvm.functions.Function0 content;

    public final boolean flag;

    public final int firstInt;

    public final int secondInt;

    /**
     * This constructor fixes the mode at 2, so invoke always reaches ActionButton. Here flag comes
     * before content in the parameter list, the reverse of the other constructor.
     */
    public ContentLambda7(String label, boolean enabled, androidx.compose.ui.Modifier style, boolean flag, kotlin.jvm.functions.Function0 content, int firstInt, int secondInt) {
        this.mode = 2;
        this.label = label;
        this.enabled = enabled;
        this.style = style;
        this.flag = flag;
        this.content = content;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    public ContentLambda7(String label, boolean enabled, androidx.compose.ui.Modifier style, kotlin.jvm.functions.Function0 content, boolean flag, int firstInt, int secondInt, int mode) {
        this.mode = mode;
        this.label = label;
        this.enabled = enabled;
        this.style = style;
        this.content = content;
        this.flag = flag;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                // firstInt | 1 sets the lowest bit before updateChangedFlags; for example, a
                // stored 4 becomes 5. secondInt is passed unchanged.
                MediaUtils.CatalogueToggle(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1), this.secondInt, this.style, this.label, composer, this.content, this.enabled, this.flag);
                break;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                BrowseScreen.ProgressLabel(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1), this.secondInt, this.style, this.label, composer, this.content, this.enabled, this.flag);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                OpenSourceNoticesKt.ActionButton(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1), this.secondInt, this.style, this.label, composer, this.content, this.enabled, this.flag);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
