package app.media2;

import java.util.List;

/**
 * Kind 0 draws the nearby-devices list, and any other kind draws the outputs list.
 */
public final class SectionRenderer implements vi.e_2 {
    public final List list;
    public final vi.c_2 onSelect;
    public final vi.a_2 onAction;

    public SectionRenderer(List list, vi.a_2 onAction, vi.c_2 onSelect, int changed, int kind) {
        this.kind = kind;
        this.list = list;
        this.onAction = onAction;
        this.onSelect = onSelect;
    }

    public final int kind;

    @Override
    public final Object invoke(Object arg0, Object value) {
        switch (kind) {
            case 0:
        r2.n_2 composer = (r2.n_2) arg0;
                ((Integer) value).getClass();
                int i10 = r2.b_2.I(1);
                AppUtils.showNearbyDevices(list, onAction, onSelect, composer, i10);
        return hi.a0_2.a;
            default:
        r2.n_2 composer1 = (r2.n_2) arg0;
                ((Integer) value).getClass();
                int i11 = r2.b_2.I(49);
                // Both kinds pass the same list and callbacks and differ only in the target and
                // the r2.b_2.I argument.
                StudioSubtitleUi.OutputsList(list, onAction, onSelect, composer1, i11);
        return hi.a0_2.a;
        }
    }
}
