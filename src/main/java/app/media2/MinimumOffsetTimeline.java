package app.media2;

import java.util.List;

/**
 * Forwards every call to the delegate except w, which is computed from items.
 */
public final class MinimumOffsetTimeline implements n7.f1_2 {
    public final List items;
    public final n7.n_2 delegate;

    public MinimumOffsetTimeline(n7.n_2 delegate, List items) {
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public final boolean y(b7.u0_2 info) {
        return this.delegate.y(info);
    }

    @Override
    public final long w() {
        // Smallest mapped value among the matching items, or Long.MIN_VALUE when there is none.
        cj.w mapped = cj.o_2.g(ii.m_2.w(this.items), new SelectorLambdas(27));
        SelectorLambdas predicate = new SelectorLambdas(28);
        cj.j filtered = new cj.j(mapped, true, predicate);
        cj.g_2 iterator = new cj.g_2(filtered);
        Comparable minimum;
        // An empty or fully filtered sequence leaves minimum null, and w then returns
        // Long.MIN_VALUE.
        if (!iterator.hasNext()) {
            minimum = null;
        } else {
            minimum = (Comparable) iterator.next();
            while (iterator.hasNext()) {
                Comparable candidate = (Comparable) iterator.next();
                // The strict comparison keeps the first of equal values. For example, 30, 10, 20
                // gives 10.
                if (minimum.compareTo(candidate) > 0) {
                    minimum = candidate;
                }
            }
        }
        // The mapped values must be Longs, or this cast fails.
        Long offset = (Long) minimum;
        if (offset != null) {
            return offset;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final long c() {
        return this.delegate.c();
    }

    @Override
    public final boolean o() {
        return this.delegate.o();
    }

    @Override
    public final void x(long offsetUs) {
        this.delegate.x(offsetUs);
    }
}
