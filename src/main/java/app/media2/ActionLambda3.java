/*
 * Holds the arguments of a composable call so it can be replayed later as a Function2 taking a
 * composer and changed flags. invoke switches on kind and calls ImportCounts.ActionPairButtons,
 * ImportCounts.TargetActions or SyncUtils.showPurchaseButton. Each call passes flagA, flagB and
 * action in the same relative order.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The real type of payload depends on kind: Function0 for 0, ActionTarget (Any) for 1, RayNetworkEntry
 * otherwise. A mismatch throws ClassCastException in invoke.
 */
public final class ActionLambda3 implements Function2 {
    public final int kind;

    /**
     * Takes payload first and an explicit kind; the int before kind is never stored. Any kind
     * other than 0 or 1 selects the RayNetworkEntry branch.
     */
    public ActionLambda3(Object payload, boolean flagA, boolean flagB,
            Function0 action, int unused, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flagA = flagA;
        this.flagB = flagB;
        this.action = action;
    }

    /**
     * This overload always sets kind 0, so payload must be the second Function0 action.
     */
    public ActionLambda3(boolean flagA, boolean flagB, Function0 action,
            Function0 payload, int unused) {
        // Here payload comes last, after action, which is the reverse of the other constructor.
        // Both are Function0, so swapping them still compiles but exchanges the two buttons'
        // actions in ActionPairButtons.
        this.kind = 0;
        this.flagA = flagA;
        this.flagB = flagB;
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Function0 payloadAction = (Function0) this.payload;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // changedArg is only cast to Integer on the line above, which throws if it is null
                // or another type. Its value is then dropped, and the flags passed on are always
                // computed from the constant 1.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ImportCounts.ActionPairButtons(this.flagA, this.flagB, this.action,
                        payloadAction, composer, changed);
                break;
            }
            case 1: {
                Object target = this.payload; // ActionTarget: a Kotlin typealias of Any
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ImportCounts.TargetActions(target, this.flagA, this.flagB,
                        this.action, composer, changed);
                break;
            }
            default: {
                // The cast runs before any call, so a payload of the wrong type fails here before
                // anything is composed.
                RayNetworkEntry entry = (RayNetworkEntry) this.payload;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                SyncUtils.showPurchaseButton(entry, this.flagA, this.flagB,
                        this.action, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    public final Object payload;
    public final boolean flagA;
    public final boolean flagB;
    public final Function0 action;
}
