/*
 * Adapts one of two composable calls to a Compose Function2 body. invoke receives the Composer and
 * change flags and forwards the fields captured by the chosen constructor to
 * ConstantsKt.labeledField for id 0 or to HeaderRenderer.subtitleSettings for id 1, then returns
 * Unit.
 */
package app.media2;

/**
 * There are two bodies. onDone and onCancel hold kotlin.jvm.functions.Function1 values for id 1 and kotlin.jvm.functions.Function0 values for id
 * 0, and invoke casts them back to match.
 */
public final class ContentLambda6 implements kotlin.jvm.functions.Function2 {
    // Selects which composable body invoke runs.
    public final int lambdaId;
    /**
     * first, second and third are shared slots. For id 1 they hold the processing policy, the
     * activation session and the subtitle target; for id 0 they hold value, error and icon, in
     * that order.
     */
    public final Object first;
    public final Object second;
    public final String label;
    public final String hint;
    public final boolean enabled;
    public final Object third;
    public final kotlin.jvm.functions.Function1 onChange;
    public final kotlin.Function onDone;
    public final kotlin.Function onCancel;
    public final kotlin.jvm.functions.Function0 onClick;

    public ContentLambda6(ProcessingPolicy processingPolicy, RayActivationSession activationSession, String label, String hint, boolean enabled, SubtitleTarget subtitleTarget, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function1 onDone, kotlin.jvm.functions.Function1 onCancel, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.lambdaId = 1;
        this.first = processingPolicy;
        this.second = activationSession;
        this.label = label;
        this.hint = hint;
        this.enabled = enabled;
        this.third = subtitleTarget;
        this.onChange = onChange;
        this.onDone = onDone;
        this.onCancel = onCancel;
        this.onClick = onClick;
    }

    public ContentLambda6(String label, String hint, String value, Integer icon, String error, boolean enabled, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 onDone, kotlin.jvm.functions.Function0 onCancel, int changed) {
        this.lambdaId = 0;
        this.label = label;
        this.hint = hint;
        // value goes to first, error to second and icon to third, so the id 0 branch of invoke
        // must cast first and second to String and third to Integer.
        this.first = value;
        this.third = icon;
        this.second = error;
        this.enabled = enabled;
        this.onChange = onChange;
        this.onClick = onClick;
        this.onDone = onDone;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedFlags) {
        switch (this.lambdaId) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedFlags).intValue();
                // The incoming flags only go through an unboxing cast, where a non-Integer value
                // throws ClassCastException. The flags passed on come from updateChangedFlags with
                // a fixed constant that differs per branch.
                int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(907542529);
                ConstantsKt.labeledField(this.label, this.hint, (String) this.first, (Integer) this.third, (String) this.second, this.enabled, this.onChange, this.onClick, (kotlin.jvm.functions.Function0) this.onDone, (kotlin.jvm.functions.Function0) this.onCancel, composer, updateChangedFlags);
                break;
            // Any lambdaId other than 0 lands here, but only id 1 is ever set by a constructor, so
            // the Function1 casts of onDone and onCancel match what that constructor stored.
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedFlags).intValue();
                int updateChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                HeaderRenderer.subtitleSettings((ProcessingPolicy) this.first, (RayActivationSession) this.second, this.label, this.hint, this.enabled, (SubtitleTarget) this.third, this.onChange, (kotlin.jvm.functions.Function1) this.onDone, (kotlin.jvm.functions.Function1) this.onCancel, this.onClick, composer2, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
