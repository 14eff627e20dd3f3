/*
 * Process-wide shared flow with a replay of one and five extra buffer slots; while subscribers
 * lag, emit suspends once all six slots hold undelivered values. The second field exposes the same
 * flow read-only.
 */
package app.media2;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class SharedFlowHolder {

    public static final MutableSharedFlow sharedFlow = SharedFlowKt.MutableSharedFlow(1, 5, BufferOverflow.SUSPEND);
    public static final SharedFlow sharedFlowState = FlowKt.asSharedFlow(SharedFlowHolder.sharedFlow);

}
