package app.media2;

import kotlinx.coroutines.Job;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * Updates or clears a group of state cells; {@code mode} selects the action.
 */
public final class SessionResetAction implements Function0 {
    public final int mode;
    public final MutableState counter;
    public final MutableState isLocked;
    public final MutableState message;
    public final MutableState pending;
    public final MutableState status;

    public SessionResetAction(MutableState counter, MutableState isLocked, MutableState message, MutableState pending, MutableState status, int mode) {
        this.mode = mode;
        this.counter = counter;
        this.isLocked = isLocked;
        this.message = message;
        this.pending = pending;
        this.status = status;
    }

    @Override
    public Object invoke() {
        // Mode 0 resets to the activation email step. Modes 1 and 2 differ only in the last
        // argument to swapItems. Any other mode cancels a job and clears everything.
        switch (mode) {
            case 0: {
                MutableState state1 = counter;
                // Each reset raises the counter by one, so 3 becomes 4.
                state1.setValue(MergedLambdaNamesKt.readIntState(state1) + 1);
                isLocked.setValue(Boolean.FALSE);
                // This mode stores empty strings (the e-mail and code steps read both as text),
                // while the default case stores null.
                message.setValue("");
                pending.setValue("");
                status.setValue(OnboardingStep.ActivationEmail);
                return Unit.INSTANCE;
            }
            case 1: {
                MutableState state3 = status;
                BrowseScreen.swapItems(counter, isLocked, message, pending, state3, -1);
                return Unit.INSTANCE;
            }
            case 2: {
                MutableState state5 = status;
                BrowseScreen.swapItems(counter, isLocked, message, pending, state5, 1);
                return Unit.INSTANCE;
            }
            default: {
                // In this mode the first cell holds a running job that is cancelled before the reset.
                Job job = (Job)counter.getValue();
                // The cell may hold no job, and then cancelling is skipped.
                if(job != null) {
                    job.cancel(null);
                }

                IconRenderer.setBooleanState(isLocked, false);
                message.setValue(null);
                pending.setValue(null);
                status.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
