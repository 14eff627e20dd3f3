/*
 * Callback that clears one piece of state and then hands a channel to a captured runner, returning
 * Unit. It builds a LaunchCoroutineAction2 from the scope, the position, the repository, the
 * channel and four state holders, and a TvScreenAction over the queue state with 1. It then passes
 * the channel and both actions to the runner.
 */
package app.media2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class LoadTask implements Function0 {
    public final MutableState noStreamMessageRes;
    public final int position;
    public final RayApiClient repository;
    public final MutableState queueState;
    public final MutableState missingLoadingState;
    public final MutableState missingErrorState;
    public final CoroutineScope scope;
    public final RayChannel source;
    public final Function3 runner;
    public final MutableState state;

    /**
     * Parameter order differs from field order: stateMissing fills state, and the remaining states
     * follow as queue, loading, error and message.
     */
    public LoadTask(Function3 runCoroutine, RayChannel rayChannel, MutableState stateMissing, CoroutineScope coroutineScope, int i, RayApiClient repository, MutableState stateQueue, MutableState stateMissingLoading, MutableState stateMissingError, MutableState stateNoStreamMessageRes) {
        this.runner = runCoroutine;
        this.source = rayChannel;
        this.state = stateMissing;
        this.scope = coroutineScope;
        this.position = i;
        this.repository = repository;
        this.queueState = stateQueue;
        this.missingLoadingState = stateMissingLoading;
        this.missingErrorState = stateMissingError;
        this.noStreamMessageRes = stateNoStreamMessageRes;
    }

    @Override // Function0
    public final Object invoke() {
        List list = BrowseScreen.navItems;

        // The state is cleared before the runner is called, so it is already null when the runner
        // or either action runs.
        state.setValue(null);

        LaunchCoroutineAction2 coroutineAction = new LaunchCoroutineAction2(
                scope,
                position,
                repository,
                source,
                queueState,
                missingLoadingState,
                missingErrorState,
                noStreamMessageRes
        );
        TvScreenAction tvAction = new TvScreenAction(queueState, 1);
        runner.invoke(source, coroutineAction, tvAction);

        return Unit.INSTANCE;
    }
}
