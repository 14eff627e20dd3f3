package app.media2;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

/**
 * Disposal callback of a DisposableEffect. It reads whatever the MutableState holds at dispose
 * time, not what it held when the effect was set up.
 */
public final class StateDisposer implements DisposableEffectResult {
    public final int kind;
    public final MutableState holder;

    public StateDisposer(MutableState mutableState, int i) {
        this.kind = i;
        this.holder = mutableState;
    }

    @Override
    public final void dispose() {
        // Kinds 0 to 3, 5 and every other value act alike: a held gj.c1_2 gets h(null), and an
        // empty holder is skipped.
        switch (this.kind) {
            case 0:
                gj.c1_2 cancellableContinuationHolder = (gj.c1_2) this.holder.getValue();
                if (cancellableContinuationHolder != null) {
                    cancellableContinuationHolder.h(null);
                    return;
                }
                return;
            case 1:
                gj.c1_2 cancellableContinuationHolder2 = (gj.c1_2) this.holder.getValue();
                if (cancellableContinuationHolder2 != null) {
                    cancellableContinuationHolder2.h(null);
                    return;
                }
                return;
            case 2:
                gj.c1_2 cancellableContinuationHolder3 = (gj.c1_2) this.holder.getValue();
                if (cancellableContinuationHolder3 != null) {
                    cancellableContinuationHolder3.h(null);
                    return;
                }
                return;
            case 3:
                gj.c1_2 cancellableContinuationHolder4 = (gj.c1_2) this.holder.getValue();
                if (cancellableContinuationHolder4 != null) {
                    cancellableContinuationHolder4.h(null);
                    return;
                }
                return;
            // Kind 4 expects a Function1 and has no null check, so a null value throws
            // NullPointerException here.
            case 4:
                ((Function1) this.holder.getValue()).invoke(null);
                return;
            case 5:
                gj.c1_2 cancellableContinuationHolder5 = (gj.c1_2) this.holder.getValue();
                if (cancellableContinuationHolder5 != null) {
                    cancellableContinuationHolder5.h(null);
                    return;
                }
                return;
            default:
                gj.c1_2 cancellableContinuationHolder6 = (gj.c1_2) this.holder.getValue();
                if (cancellableContinuationHolder6 != null) {
                    cancellableContinuationHolder6.h(null);
                    return;
                }
                return;
        }
    }
}
