/*
 * Holds the saved locals, last resume result and signature int for
 * StudioSubtitleUi.retryUploadWithBackoff, and re-enters that function when resumed.
 */
package app.media2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class ResumableState extends ContinuationImpl {
    public Function0<Unit> action;
    public Function2<? super Integer, ? super Integer, Unit> callback;
    public Function1<?, ?> listener;
    public long timeA;
    public long timeB;
    public long timeC;
    public Function2<? super Boolean, ? super String, Unit> stateB;
    public Object result;
    public int index;
    public int signature;

    public ResumableState(final Continuation<Object> $completion) {
        super($completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit leaves the lower bits intact, so 2 becomes -2147483646. The other
        // arguments are null or zero, so the re-entered call receives its state only through this
        // object.
        this.signature |= Integer.MIN_VALUE;
        return StudioSubtitleUi.retryUploadWithBackoff(null, null, null, 0L, null, this);
    }
}
