/*
 * Disposal callback that cancels coroutine jobs held in Compose states. Any nonzero kind cancels
 * the jobs in both states, where present, and leaves both states unchanged. kind 0 cancels the
 * first state's job, clears that state to null and hands the second state to
 * BrowseScreen.resetState.
 */
package app.media2;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;

public final class DisposableStateCleaner implements DisposableEffectResult {
    public final int kind;
    public final MutableState jobState;
    public final MutableState secondJobState;

    public DisposableStateCleaner(int i, MutableState u, MutableState u2) {
        this.kind = i;
        this.jobState = u;
        this.secondJobState = u2;
    }

    @Override
    public final void dispose() {
        // Null states are skipped, so disposing twice or with no job started does nothing for that
        // state.
        if (this.kind != 0) {
            Job cont2 = (Job) this.jobState.getValue();
            if (cont2 != null) {
                // Passing null cancels with a default cancellation cause.
                cont2.cancel((CancellationException) null);
            }
            Job cont3 = (Job) this.secondJobState.getValue();
            if (cont3 != null) {
                cont3.cancel((CancellationException) null);
            }
            return;
        }
        MutableState state = this.jobState;
        Job cont = (Job) state.getValue();
        if (cont != null) {
            cont.cancel((CancellationException) null);
        }
        // The state is cleared after cancelling, so readers never see a cancelled job still
        // stored. The order of cancel and clear is not otherwise constrained.
        state.setValue(null);
        BrowseScreen.resetState(this.secondJobState);
    }
}
