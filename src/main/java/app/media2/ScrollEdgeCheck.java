/*
 * Boolean check run against a lazy list's layout info. It returns true only when the check is
 * enabled, neither needsPrev nor isEnd is set, the list holds more than threshold items and the
 * last visible index has reached the final 13 positions. Each call reads the current layout info
 * again.
 */
package app.media2;

import java.util.List;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListState;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ScrollEdgeCheck implements Function0 {
    public final LazyListState scrollState;
    public final int threshold;
    public final boolean enabled;
    public final boolean needsPrev;
    public final boolean isEnd;

    public ScrollEdgeCheck(LazyListState pageCheckScrollState, int i, boolean z, boolean z2, boolean z3) {
        this.scrollState = pageCheckScrollState;
        this.threshold = i;
        this.enabled = z;
        this.needsPrev = z2;
        this.isEnd = z3;
    }

    @Override
    public final Object invoke() {
        int i;
        LazyListItemInfo last = (LazyListItemInfo) CollectionsKt.lastOrNull((List) this.scrollState.getLayoutInfo().getVisibleItemsInfo());
        if (last != null) {
            i = last.getIndex();
        } else {
            // Nothing visible gives -1, which always fails the comparison below because g is at
            // least 0.
            i = -1;
        }
        int h = this.scrollState.getLayoutInfo().getTotalItemsCount();
        // True once the last visible index is within 13 of the count.
        int g = h - 13 < 0 ? 0 : h - 13;
        // With threshold 20, a 20-item list never passes; at least 21 items are needed.
        if ((this.enabled && !this.needsPrev && !this.isEnd) && h >= this.threshold + 1 && i >= g) {
            return true;
        }
        return false;
    }
}
