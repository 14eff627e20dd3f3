/*
 * Replays one of two plan-item composables with eight captured values when Compose calls it with a
 * Composer and an Integer. An id of 0 goes to PlanItem and any other value to PlanItemContent.
 * Both get the same arguments and the flags word with its lowest bit set, and invoke returns
 * Unit.INSTANCE.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShapeRenderer implements Function2 {
    /**
     * Taken unchecked from the constructor's last argument, so any value but 0 picks the default
     * branch.
     */
    public final int $$id$;
    public final int changed;
    /**
     * Field names do not follow the stored types: colors holds a PlanBillingManager and style a
     * RayActivationSession, and each is passed on in its own position.
     */
    public final PlanBillingManager colors;
    public final boolean enabled;
    public final Function0 onClick;
    public final Function1 onDismiss;
    public final Function1 onLongClick;
    public final RayActivationSession style;
    public final RayCatalogProduct this_PlanItem;
    public final boolean visible;

    public ShapeRenderer(RayCatalogProduct catalogProduct, boolean z, RayActivationSession rayActivationSession, boolean z2, PlanBillingManager planBillingManager, Function0 function0, Function1 valueCallback, Function1 valueCallback2, int i, int i2) {
        this.$$id$ = i2;
        this.this_PlanItem = catalogProduct;
        this.enabled = z;
        this.style = rayActivationSession;
        this.visible = z2;
        this.colors = planBillingManager;
        this.onClick = function0;
        this.onLongClick = valueCallback;
        this.onDismiss = valueCallback2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        switch (this.$$id$) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Integer) num).getClass();
                SyncUtils.PlanItem(this.this_PlanItem, this.enabled, this.style, this.visible, this.colors, this.onClick, this.onLongClick, this.onDismiss, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                Composer composer3 = (Composer) composer;
                ((Integer) num).intValue();
                SyncUtils.PlanItemContent(this.this_PlanItem, this.enabled, this.style, this.visible, this.colors, this.onClick, this.onLongClick, this.onDismiss, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
