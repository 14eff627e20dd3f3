/*
 * Compose disposal result that cleans up a value kept in a MutableState when its effect leaves
 * composition. For every kind except 4, the state holds an optional coroutine Job, which is
 * cancelled with no cause. Kind 4 expects a Function1 instead and calls it with null. The holder
 * is read at dispose time, so the cleanup acts on whatever value the state holds at that moment.
 */
package app.media2;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class StateDisposer implements DisposableEffectResult {
    /**
     * Selects how dispose reads the holder's value; only kind 4 differs from the rest.
     */
    public final int kind;
    public final MutableState holder;

    public StateDisposer(MutableState mutableState, int i) {
        this.kind = i;
        this.holder = mutableState;
    }

    @Override
    public final void dispose() {
        // Kinds 0 to 3, 5 and every other value act alike: a held Job gets h(null), and an
        // empty holder is skipped.
        switch (this.kind) {
            case 0:
                // The cast fails with ClassCastException if the state holds something other than a
                // Job; a null value passes the cast and is skipped.
                Job cancellableContinuationHolder = (Job) this.holder.getValue();
                if (cancellableContinuationHolder != null) {
                    // With a null cause, cancel uses a default CancellationException, and the
                    // Job's children are cancelled along with it.
                    cancellableContinuationHolder.cancel(null);
                    return;
                }
                return;
            case 1:
                Job cancellableContinuationHolder2 = (Job) this.holder.getValue();
                if (cancellableContinuationHolder2 != null) {
                    cancellableContinuationHolder2.cancel(null);
                    return;
                }
                return;
            case 2:
                Job cancellableContinuationHolder3 = (Job) this.holder.getValue();
                if (cancellableContinuationHolder3 != null) {
                    cancellableContinuationHolder3.cancel(null);
                    return;
                }
                return;
            case 3:
                Job cancellableContinuationHolder4 = (Job) this.holder.getValue();
                if (cancellableContinuationHolder4 != null) {
                    cancellableContinuationHolder4.cancel(null);
                    return;
                }
                return;
            // Unlike the Job kinds, this branch does not check for null: an empty holder throws
            // NullPointerException, and the function receives null as its argument.
            case 4:
                ((Function1) this.holder.getValue()).invoke(null);
                return;
            case 5:
                Job cancellableContinuationHolder5 = (Job) this.holder.getValue();
                if (cancellableContinuationHolder5 != null) {
                    cancellableContinuationHolder5.cancel(null);
                    return;
                }
                return;
            default:
                Job cancellableContinuationHolder6 = (Job) this.holder.getValue();
                if (cancellableContinuationHolder6 != null) {
                    cancellableContinuationHolder6.cancel(null);
                    return;
                }
                return;
        }
    }
}
