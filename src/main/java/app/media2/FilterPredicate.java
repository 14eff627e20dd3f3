/*
 * Predicate chosen by kind: kind 0 returns the Boolean from a LambdaDispatcher2 delegate, every
 * other kind accepts an item only when the delegate's d does not contain it.
 */
package app.media2;

import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {
    public final Object delegate;
    public final int kind;

    public FilterPredicate(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final boolean test(Object item) {
        switch (kind) {
            case 0:
                return ((Boolean) ((LambdaDispatcher2) delegate).invoke(item)).booleanValue();
            default:
                return !((wg.b_2) delegate).d.contains((wg.e_2) item);
        }
    }
}
