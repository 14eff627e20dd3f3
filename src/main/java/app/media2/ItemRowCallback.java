package app.media2;

import java.util.List;

/**
 * Re-runs MediaUtils.ItemRow with the arguments captured at construction.
 */
public final class ItemRowCallback implements vi.e_2 {
    public final long position;
    public final vi.a_2 secondaryAction;

    public final vi.a_2 primaryAction;

    public final Object payload;

    public final List items;
    public final int changedFlags;
    public final RayChannel context;

    public ItemRowCallback(RayChannel channel, Object payload, List items, long position, vi.a_2 primaryAction, vi.a_2 secondaryAction, int changedFlags) {
        this.context = channel;
        this.payload = payload;
        this.items = items;
        this.position = position;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).intValue();
        // Bit 0 of changedFlags is always set before the flags go to r2.b_2.I.
        MediaUtils.ItemRow(this.context, this.payload, this.items, this.position, this.primaryAction, this.secondaryAction, (r2.n_2) composer, r2.b_2.I(this.changedFlags | 1));
        return hi.a0_2.a;
    }
}
