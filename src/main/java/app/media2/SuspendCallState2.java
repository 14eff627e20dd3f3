package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

// Reading: the frame of a flow collector's emit (R8's f1.u_2, a library's collector, with its one method a(value,
// continuation)); typed here as the FlowCollector it implements, which is all the frame calls.
public final class SuspendCallState2 extends ContinuationImpl {
    public final kotlinx.coroutines.flow.FlowCollector this$0;
    public Object L$0;
    public int label;

    public SuspendCallState2(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation) {
        super(continuation);
        this.this$0 = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        // Setting the sign bit marks this as a resumption, so emit() continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
