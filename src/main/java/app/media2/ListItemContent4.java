package app.media2;

import java.util.List;

/**
 * Item content for a lazy list. Kind 0 shows a feature string row. Other kinds show a ListEntry
 * row, inside a clickable card when expanded and a surface otherwise.
 */
public final class ListItemContent4 implements vi.g_2 {
    public final int kind;
    public final Object items;
    public final boolean expanded;

    public ListItemContent4(int i, List list, boolean z) {
        this.kind = i;
        this.items = list;
        this.expanded = z;
    }

    @Override
    public final Object invoke(Object $this$items, Object index, Object $composer, Object $changed) {
        androidx.compose.foundation.lazy.a_2 item = (androidx.compose.foundation.lazy.a_2) $this$items;
        int index2 = ((Number) index).intValue();
        r2.n_2 composer = (r2.n_2) $composer;
        int changed = ((Number) $changed).intValue();
        int dirty;
        // When bits 1 to 2 of changed are clear, composer.f(item) fills them with 4 or 2. Bits 4
        // to 5 are filled the same way with 32 or 16 from d(index2).
        if ((changed & 6) == 0) {
            dirty = (((r2.r_2) composer).f(item) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= ((r2.r_2) composer).d(index2) ? 32 : 16;
        }
        // 147 masks bits 1, 2, 16 and 128, and 146 is 128+16+2. For example, dirty 146 gives
        // false, while 147 or 150 gives true.
        boolean shouldRender = (dirty & 147) != 146;
        r2.r_2 composerImpl = (r2.r_2) composer;
        if (this.kind == 0) {
            if (composerImpl.S(dirty & 1, shouldRender)) {
                // index2 must lie inside items; List.get throws for an out-of-range index.
                String feature = (String) ((List) this.items).get(index2);
                // Each b0 call here is matched by a p(false) further down. Keep them balanced in
                // every branch, or the nesting breaks.
                composerImpl.b0(-431604960);
                j2.x0_2.d(null, z2.d_2.e(1413201847, new FeatureRow(feature, this.expanded, 0), composerImpl), composerImpl, 48);
                composerImpl.p(false);
            } else {
                composerImpl.V();
            }
            return hi.a0_2.a;
        }
        if (composerImpl.S(dirty & 1, shouldRender)) {
            ListEntry entry = (ListEntry) ((List) this.items).get(index2);
            composerImpl.b0(-1871671164);
            boolean isExpanded = this.expanded;
            z2.c_2 rowContent = z2.d_2.e(-1310286777, new EntryRow(entry, isExpanded, 2), composerImpl);
            if (isExpanded) {
                composerImpl.b0(-1870932714);
                d3.s_2 modifier = androidx.compose.foundation.layout.d_2.g(d3.p_2.U, 1.0F);
                // The expanded and collapsed layouts compute the same color from
                // SyncUtils.darkTheme and 0.055F. Change both together.
                long color = k3.r_2.c(0.055F, SyncUtils.darkTheme ? k3.l0_2.d(4294309624L) : k3.l0_2.d(4278913804L));
                composerImpl.b0(216743622);
                // The click handler is stored in the composer slot only while the slot still holds
                // r2.m_2.a. After that the stored handler is reused.
                Object cached = composerImpl.P();
                if (cached == r2.m_2.a) {
                    cached = CardActions.onClick;
                    composerImpl.m0(cached);
                }
                vi.a_2 onClick = (vi.a_2) cached;
                composerImpl.p(false);
                ClickableCard.show(onClick, null, modifier, false, null, color, 0L, 1.0F, 0L, null, null,
                        z2.d_2.e(789151246, new CardBody(rowContent, 4), composerImpl), composerImpl, 12583302, 48, 1882);
                composerImpl.p(false);
            } else {
                composerImpl.b0(216751469);
                o2.l7_2.a(null, x1.g_2.b(14),
                        k3.r_2.c(0.055F, SyncUtils.darkTheme ? k3.l0_2.d(4294309624L) : k3.l0_2.d(4278913804L)), 0L, 0.0F,
                        0.0F, null, z2.d_2.e(-1637040166, new SurfaceBody(rowContent, 3), composerImpl), composerImpl, 12582912, 121);
                composerImpl.p(false);
            }
            composerImpl.p(false);
        } else {
            composerImpl.V();
        }
        return hi.a0_2.a;
    }
}
