/*
 * Reads the list's first visible item index on each call and returns it boxed. Both branches of
 * checkout read the same value, so the stored int does not change the result.
 */
package app.media2;

import androidx.compose.foundation.lazy.LazyListState;
import kotlin.jvm.functions.Function0;

public final class SizeProvider implements Function0 {
    public final LazyListState confirmCheckout;
    public final int checkout;

    public SizeProvider(LazyListState state, int i) {
        checkout = i;
        confirmCheckout = state;
    }

    @Override
    public final Object invoke() {
        switch (checkout) {
            case 0:
                int size = confirmCheckout.getFirstVisibleItemIndex();
                return Integer.valueOf(size);
            default:
                int defaultSize = confirmCheckout.getFirstVisibleItemIndex();
                return Integer.valueOf(defaultSize);
        }
    }
}
