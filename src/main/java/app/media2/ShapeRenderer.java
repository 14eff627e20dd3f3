package app.media2;

/**
 * Id 0 renders PlanItem and any other id renders PlanItemContent. Both receive the same fields in
 * constructor order, with changed passed with its lowest bit set.
 */
public final class ShapeRenderer implements vi.e_2 {
    public final int $$id$;
    public final int changed;
    public final PlanBillingManager colors;
    public final boolean enabled;
    public final vi.a_2 onClick;
    public final vi.c_2 onDismiss;
    public final vi.c_2 onLongClick;
    public final RayActivationSession style;
    public final CatalogProduct this_PlanItem;
    public final boolean visible;

    public ShapeRenderer(CatalogProduct catalogProduct, boolean z, RayActivationSession rayActivationSession, boolean z2, PlanBillingManager planBillingManager, vi.a_2 function0, vi.c_2 valueCallback, vi.c_2 valueCallback2, int i, int i2) {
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
                r2.n_2 composer2 = (r2.n_2) composer;
                ((Integer) num).getClass();
                SyncUtils.PlanItem(this.this_PlanItem, this.enabled, this.style, this.visible, this.colors, this.onClick, this.onLongClick, this.onDismiss, composer2, r2.b_2.I(this.changed | 1));
                break;
            default:
                r2.n_2 composer3 = (r2.n_2) composer;
                ((Integer) num).intValue();
                SyncUtils.PlanItemContent(this.this_PlanItem, this.enabled, this.style, this.visible, this.colors, this.onClick, this.onLongClick, this.onDismiss, composer3, r2.b_2.I(this.changed | 1));
                break;
        }
        return hi.a0_2.a;
    }
}
