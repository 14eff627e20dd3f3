package app.media2;

import java.util.List;

/**
 * One class covers two calls. Variant 0 keeps a List in target and a vi.c_2 in callback; variant 1
 * keeps a d3.s_2 and a vi.a_2. The casts in invoke rely on each constructor setting exactly that
 * pairing.
 */
public final class ListOrTextContent implements vi.e_2 {
    public final int variant;
    public final String title;
    public final boolean selected;
    public final Object target;
    public final vi.a_2 onClick;
    public final long color;
    public final hi.e_2 callback;

    /**
     * flags is accepted but not stored.
     */
    public ListOrTextContent(List list, String title, boolean selected, long color, vi.c_2 onItemSelected, vi.a_2 onClick, int flags) {
        this.variant = 0;
        this.target = list;
        this.title = title;
        this.selected = selected;
        this.color = color;
        this.callback = onItemSelected;
        this.onClick = onClick;
    }

    public ListOrTextContent(String title, boolean selected, d3.s_2 modifier, vi.a_2 onClick, long color, vi.a_2 onDismiss, int flags) {
        this.variant = 1; this.title = title; this.selected = selected; this.target = modifier; this.onClick = onClick; this.color = color; this.callback = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        ((Number) obj2).intValue();
        // Any variant other than 0 takes the overlay branch. Only the constructors set variant, to
        // 0 or 1.
        switch(this.variant){
            case 0:
                PlaybackPanels.FilteredList((List) this.target, this.title, this.selected, this.color, (vi.c_2) this.callback, this.onClick, composer, r2.b_2.I(1));
               break;
            default:
                AppUtils.showPlaybackOverlay(this.title, this.selected, (d3.s_2) this.target, this.onClick, this.color, (vi.a_2) this.callback, composer, r2.b_2.I(3073));
               break;
        }

        return hi.a0_2.a;
    }
}
