/*
 * Callback that uses ImportCounts.launchWithState to launch a StudioQueue suspend task in the
 * captured scope, tied to the captured state. The variant picks which SuspendDelegate variant
 * runs: 0 maps to 0, 1 maps to 2, and any other value maps to 3.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchPlaybackAction implements Function0 {
    public final StudioQueue viewModel;
    public final CoroutineScope session;
    public final MutableState inputState;

    public final int variant;

    public LaunchPlaybackAction(StudioQueue studioQueue, CoroutineScope coroutineScope, MutableState mutableState, int variant) {
        this.variant = variant;
        this.viewModel = studioQueue;
        this.session = coroutineScope;
        this.inputState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // A new delegate is created on every invocation rather than reused.
                SuspendDelegate action = new SuspendDelegate(this.viewModel, null, 0);
                ImportCounts.launchWithState(this.session, this.inputState, action);
                break;
            }
            case 1: {
                SuspendDelegate action = new SuspendDelegate(this.viewModel, null, 2);
                ImportCounts.launchWithState(this.session, this.inputState, action);
                break;
            }
            // Any variant other than 0 or 1 lands here, including negative values.
            default: {
                SuspendDelegate action = new SuspendDelegate(this.viewModel, null, 3);
                ImportCounts.launchWithState(this.session, this.inputState, action);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
