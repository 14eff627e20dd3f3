/*
 * Adapts three kinds of lazy item content to one Function4 callback that takes a scope, an index,
 * a composer and change flags. Each case first folds the scope's change state into the flags, and
 * case 0 also folds in the index's. It then either skips the group, when nothing is marked changed
 * and the composer allows skipping, or emits content. That content is a gesture guide row looked
 * up by index in the captured list, or the captured lambda called with the scope.
 */
package app.media2;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import java.util.List;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

/**
 * Lazy-list item content chosen by caseIndex, which also fixes the runtime types. Case 0 needs
 * captured to be a List and p1 a LazyItemScope, case 1 needs a Function3, and any other index
 * needs a ComposableLambda with a LazyGridItemScope as p1. A mismatch throws ClassCastException when
 * invoked.
 */
public final class ComposableAdapter implements Function4 {

    public final int caseIndex;
    public final Object captured;

    public ComposableAdapter(int caseIndex, Object captured) {
        this.caseIndex = caseIndex;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        switch (caseIndex) {
            case 0: {
                LazyItemScope lazyItemScope = (LazyItemScope) p1;
                int index = ((Number) p2).intValue();
                Composer composer = (Composer) p3;
                int changed = ((Number) p4).intValue();
                // When the caller left the scope's two bits unset, the composer is asked whether
                // the scope changed, and 4 (changed) or 2 (unchanged) is recorded.
                if ((changed & 6) == 0) {
                    changed |= ((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2;
                }
                // Same for the index in the next field: 32 if it changed, 16 if not.
                if ((changed & 48) == 0) {
                    changed |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Masking with 147 keeps the scope bits, the index bits and the 128 and 1 bits.
                // Only the exact pattern 146 allows a skip. For example, flags 146 skip when
                // getSkipping is true, while a changed scope gives 128|16|4 = 148, and 148 & 147 =
                // 144 recomposes.
                if (((changed & 147) != 146 || !composerImpl.getSkipping())) {
                    // The index must lie inside the captured list, otherwise List.get throws
                    // IndexOutOfBoundsException; a non-PhoneGestureGuide element fails the cast.
                    PhoneGestureGuide phoneGestureGuide = (PhoneGestureGuide) ((List) captured).get(index);
                    // The fixed key keeps this row's slots in their own group, and every start
                    // here is paired with the endReplaceGroup below.
                    composerImpl.startReplaceGroup(932922691);
                    ImportCounts.gestureGuideRow(phoneGestureGuide, composerImpl, 0);
                    composerImpl.endReplaceGroup();
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LazyItemScope lazyItemScope = (LazyItemScope) p1;
                ((Number) p2).intValue();
                Composer composer = (Composer) p3;
                int changed = ((Number) p4).intValue();
                if ((changed & 6) == 0) {
                    changed |= ((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2;
                }
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Only the scope was folded in, so the mask is 131 and the skip pattern 130. Only
                // the bits under mask 14 are forwarded to the captured lambda.
                if (((changed & 131) != 130 || !composerImpl.getSkipping())) {
                    ((Function3) captured).invoke(lazyItemScope, composerImpl, changed & 14);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Grid form of case 1 with the same skip rule. The flags are boxed to Integer
                // because ComposableLambda.invoke takes Object arguments.
                LazyGridItemScope item = (LazyGridItemScope) p1;
                ((Number) p2).intValue();
                Composer composer = (Composer) p3;
                int changed = ((Number) p4).intValue();
                if ((changed & 6) == 0) {
                    changed |= ((ComposerImpl) composer).changed(item) ? 4 : 2;
                }
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if (((changed & 131) != 130 || !composerImpl.getSkipping())) {
                    ((ComposableLambda) captured).invoke(item, composerImpl, Integer.valueOf(changed & 14));
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
