/*
 * Re-invokes ConstantsKt.PlanDetailsSection with the captured title, subtitle, session, plan
 * details, enabled flag and click callback. kind is stored from the last constructor argument, and
 * every one of its values leads to the same call with the same arguments.
 */
package app.media2;

public final class ComposeSheetInvoker implements kotlin.jvm.functions.Function2 {
    /**
     * Set from the constructor's final int argument.
     */
    public final int kind;
    public final String $title;
    public final String $subtitle;
    public final RayActivationSession $session;
    public final RayPlanDetails $planDetails;
    public final boolean $enabled;
    public final kotlin.jvm.functions.Function0 $onClick;

    public ComposeSheetInvoker(String str, String str2, RayActivationSession session, RayPlanDetails planDetails, boolean z, kotlin.jvm.functions.Function0 function0, int i, int i2) {
        this.kind = i2;
        this.$title = str;
        this.$subtitle = str2;
        this.$session = session;
        this.$planDetails = planDetails;
        this.$enabled = z;
        this.$onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Case 0 and the default case make identical calls, so no value of kind changes what is
        // rendered.
        switch (this.kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // The mask is built from the constant 1 alone, so every invocation passes
                // PlanDetailsSection the same changed value.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ConstantsKt.PlanDetailsSection(this.$title, this.$subtitle, this.$session, this.$planDetails, this.$enabled, this.$onClick, composer, changed);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ConstantsKt.PlanDetailsSection(this.$title, this.$subtitle, this.$session, this.$planDetails, this.$enabled, this.$onClick, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
