/*
 * Carries one suspended call of NetworkSourceRepository.fetchWithTimeout, with this$0 as the
 * repository. invokeSuspend stores the resume value in result and sets the sign bit of label. It
 * then re-enters fetchWithTimeout with a null first argument and this continuation.
 */
package app.media2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation5 extends ContinuationImpl {
    public Object result;
    public NetworkConnection L$0;
    public NetworkSourceRepository L$1;
    public int label;
    public final NetworkSourceRepository this$0;

    public SuspendContinuation5(NetworkSourceRepository networkSourceRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = networkSourceRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return NetworkSourceRepository.fetchWithTimeout(this.this$0, null, this);
    }
}
