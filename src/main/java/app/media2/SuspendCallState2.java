package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class SuspendCallState2 extends ContinuationImpl {
    public final f1.u_2 this$0;
    public Object L$0;
    public int label;

    public SuspendCallState2(f1.u_2 collector, Continuation continuation) {
        super(continuation);
        this.this$0 = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        // Setting the sign bit marks this as a resumption, so a() continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        this.this$0.a(null, this);
        return Unit.INSTANCE;
    }
}
