/*
 * Replays a MediaUtils.CaptureSettingsContent call as a Function2 taking a composer and changed
 * flags, and holds the nine arguments that call needs. Both switch branches make the identical
 * call, so kind has no effect on what is rendered.
 */
package app.media2;

public final class ConfirmDialogAction implements kotlin.jvm.functions.Function2 {
    public final int kind;

    /**
     * Parameter order matches the argument order used in invoke, apart from the int before kind,
     * which is never stored. title, message and label are all String, and onConfirm and onCancel
     * are both Function0. Swapping two of them compiles but shows the wrong text or runs the wrong
     * action.
     */
    public ConfirmDialogAction(RayApiClient owner, boolean flag,
            ProcessingPolicy config, String title, String message,
            RayActivationSession options, String label,
            kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onCancel,
            int unused, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.config = config;
        this.title = title;
        this.message = message;
        this.options = options;
        this.label = label;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final androidx.compose.runtime.Composer composer;
        final int changed;
        switch (this.kind) {
            case 0: {
                composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // changedArg is cast to Integer on the line above, which throws on null or another
                // type, and is then dropped. The flags passed on are always computed from the
                // fixed constant, whatever the caller sent.
                changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(12582913);
                MediaUtils.CaptureSettingsContent(
                        this.owner, this.flag, this.config,
                        this.title, this.message,
                        this.options, this.label,
                        this.onConfirm, this.onCancel, composer, changed);
                break;
            }
            default: {
                composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(12582913);
                MediaUtils.CaptureSettingsContent(
                        this.owner, this.flag, this.config,
                        this.title, this.message,
                        this.options, this.label,
                        this.onConfirm, this.onCancel, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public final RayApiClient owner;
    public final boolean flag;
    public final ProcessingPolicy config;
    public final String title;
    public final String message;
    public final RayActivationSession options;
    public final String label;
    public final kotlin.jvm.functions.Function0 onConfirm;
    public final kotlin.jvm.functions.Function0 onCancel;
}
