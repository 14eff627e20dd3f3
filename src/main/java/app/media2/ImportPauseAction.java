/*
 * Click handler for an import flow. Pausing cancels the Job held in importingState, if there is
 * one, calls cancelPendingSignIn on the client and puts a paused message in statusText. Starting
 * happens only when BillingUtils.isComplete rejects the store's activation state and
 * importingState is still false. It writes a new random UUID into statusText and then sets
 * importingState to true.
 */
package app.media2;

import kotlin.Unit;
import java.util.UUID;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

/**
 * Actions 0 and 1 pause; any other value starts. The pause branches cast importingState to Job
 * and the start branch casts it to Boolean, so each instance's state must hold the type its action
 * reads, or ClassCastException.
 */
public final class ImportPauseAction implements Function0 {
    public final int action;
    public final RayApiClient session;
    public final MutableState importingState;
    public final MutableState statusText;

    public ImportPauseAction(int i, RayApiClient apiClient, MutableState mutableState, MutableState mutableState2) {
        this.action = i;
        this.session = apiClient;
        this.importingState = mutableState;
        this.statusText = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                Job cancellableContinuationHolder = (Job) this.importingState.getValue();
                if (cancellableContinuationHolder != null) {
                    // cancel(null) cancels the Job with a default CancellationException. A null
                    // Job only skips this step; the sign-in is still cancelled.
                    cancellableContinuationHolder.cancel(null);
                }
                this.session.cancelPendingSignIn();
                this.statusText.setValue("Import paused. Refresh the source to continue.");
                break;
            }
            case 1: {
                Job cancellableContinuationHolder = (Job) this.importingState.getValue();
                if (cancellableContinuationHolder != null) {
                    cancellableContinuationHolder.cancel(null);
                }
                this.session.cancelPendingSignIn();
                this.statusText.setValue("Import paused. Refresh the source to continue.");
                break;
            }
            default:
                if (!BillingUtils.isComplete(this.session.store.activationState())) {
                    MutableState mutableState = this.importingState;
                    // The false check stops a second press from replacing the UUID while a start
                    // is already flagged. Note that statusText receives a UUID object here, not a
                    // String.
                    if (!((Boolean) mutableState.getValue()).booleanValue()) {
                        UUID uuid = UUID.randomUUID();
                        this.statusText.setValue(uuid);
                        mutableState.setValue(Boolean.TRUE);
                    }
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
