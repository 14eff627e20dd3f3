package app.media2;

import java.util.List;

public final class ScrollEdgeCheck implements vi.a_2 {
    public final q1.v_2 scrollState;
    public final int threshold;
    public final boolean enabled;
    public final boolean needsPrev;
    public final boolean isEnd;

    public ScrollEdgeCheck(q1.v_2 pageCheckScrollState, int i, boolean z, boolean z2, boolean z3) {
        this.scrollState = pageCheckScrollState;
        this.threshold = i;
        this.enabled = z;
        this.needsPrev = z2;
        this.isEnd = z3;
    }

    @Override
    public final Object invoke() {
        int i;
        // The index is -1 when nothing is visible. Since g is never below 0, i >= g then always
        // fails.
        q1.n_2 last = (q1.n_2) ii.m_2.M((List) this.scrollState.h().k);
        if (last != null) {
            i = last.a;
        } else {
            i = -1;
        }
        int h = this.scrollState.h().n;
        // True once the last visible index is within 13 of the count.
        int g = h - 13 < 0 ? 0 : h - 13;
        // All flags must agree and the count must exceed threshold. For example, count 40 gives g
        // = 27, so a last index of 27 or more returns true.
        if ((this.enabled && !this.needsPrev && !this.isEnd) && h >= this.threshold + 1 && i >= g) {
            return true;
        }
        return false;
    }
}
