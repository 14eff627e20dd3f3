/*
 * Holds the arguments of one PlansScreen call so Compose can run that call again when its scope
 * recomposes. invoke reads the Composer from its first argument and ignores the second. It then
 * replays the eleven stored values in their stored order, with changed flags rebuilt from the
 * saved mask.
 */
package app.media2;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class BatchWriteAction implements Function2 {
    public final String label;
    public final RayActivationSession session;
    public final boolean loading;
    public final ArrayList plans;
    public final boolean ready;
    public final String message;
    public final PlanBillingManager billingManager;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function1 firstCallback;
    public final Function1 secondCallback;
    /**
     * The caller's changed bitmask, kept only so invoke can derive fresh flags from it on each
     * rerun.
     */
    public final int changed;

    public BatchWriteAction(String str, RayActivationSession rayActivationSession, boolean z, ArrayList arrayList,
            boolean z2, String str2, PlanBillingManager manager, Function0 function0, Function0 function02,
            Function1 vcVar, Function1 vcVar2, int i) {
        this.label = str;
        this.session = rayActivationSession;
        this.loading = z;
        this.plans = arrayList;
        this.ready = z2;
        this.message = str2;
        this.billingManager = manager;
        this.firstAction = function0;
        this.secondAction = function02;
        this.firstCallback = vcVar;
        this.secondCallback = vcVar2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // OR-ing 1 sets the lowest bit of the saved mask before updateChangedFlags rewrites it for
        // the restarted call.
        int iI = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The order must mirror PlansScreen's parameters. There are two Function0 values and two
        // Function1 values in a row, so swapping either pair still compiles but wires the
        // wrong action.
        SyncUtils.PlansScreen(this.label, this.session, this.loading, this.plans, this.ready, this.message,
                this.billingManager, this.firstAction, this.secondAction, this.firstCallback, this.secondCallback,
                composer, iI, 0);
        // Function2 must return an Object, so Unit.INSTANCE stands in. PlansScreen's result is not
        // captured.
        return Unit.INSTANCE;
    }
}
