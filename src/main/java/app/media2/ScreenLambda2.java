/*
 * Defers one of two composable calls until Compose supplies a Composer, sharing one set of fields
 * between them. Kind 0, from the first constructor, draws ProcessingPolicyUi.PolicySection, and
 * kind 1, from the second, draws StudioSubtitleUi.JobActions. subject, detail and callback are
 * typed loosely and cast back in invoke according to kind.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScreenLambda2 implements Function2 {
    public final int kind;
    public final Object subject;
    public final boolean flag;
    public final Function0 first;
    public final Function0 second;
    public final Function0 third;
    public final Object detail;
    /**
     * Holds a Function1 for kind 0 and a Function0 for kind 1, hence the common Function type.
     */
    public final Function callback;

    /**
     * The trailing int is not stored; invoke uses a fixed mask for this kind instead.
     */
    public ScreenLambda2(boolean promptExpanded, ProcessingPolicy policy, RayPlanDetails details, Function1 onBatchEnabledChanged, Function0 onYouTubeCookiesOpen, Function0 secondAction, Function0 onExternalStorageRefresh, int i) {
        this.kind = 0;
        this.flag = promptExpanded;
        this.subject = policy;
        this.detail = details;
        this.callback = onBatchEnabledChanged;
        this.first = onYouTubeCookiesOpen;
        this.second = secondAction;
        this.third = onExternalStorageRefresh;
    }

    /**
     * Here detail and callback must both be Function0; the trailing int is likewise not stored.
     */
    public ScreenLambda2(StudioTvJob job, boolean flag, Function0 first, Function0 second, Function0 third, Function0 detail, Function0 callback, int i) {
        this.kind = 1;
        this.subject = job;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
        this.detail = detail;
        this.callback = callback;
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        switch (this.kind) {
            // kind is final and set only by the two constructors, so this branch always means kind
            // 1.
            default: {
                StudioTvJob job = (StudioTvJob) this.subject;
                Function0 detailAction = (Function0) this.detail;
                Function0 callbackAction = (Function0) this.callback;
                Composer composer = (Composer) o;
                final int i = RecomposeScopeImplKt.updateChangedFlags(1572865);
                StudioSubtitleUi.JobActions(job, this.flag, this.first, this.second, this.third, detailAction, callbackAction, composer, i);
                break;
            }
            case 0: {
                ProcessingPolicy policy = (ProcessingPolicy) this.subject;
                RayPlanDetails details = (RayPlanDetails) this.detail;
                Function1 onChanged = (Function1) this.callback;
                Composer composer = (Composer) o;
                final int i = RecomposeScopeImplKt.updateChangedFlags(224257);
                // The flag leads here, ahead of the policy, whereas JobActions takes the job
                // first.
                ProcessingPolicyUi.PolicySection(this.flag, policy, details, onChanged, this.first, this.second, this.third, composer, i);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
