/*
 * Keeps AccountStateSyncer.sync's saved state, including a MutexImpl reference, between suspension
 * and resumption, then calls sync again with itself.
 */
package app.media2;

// Continuation state for AccountStateSyncer.sync.
public final class ContinuationWrapper extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public AccountStateSyncer owner;
    public kotlinx.coroutines.sync.MutexImpl scope;
    public Object result;
    public int label;
    public final AccountStateSyncer delegate;
    public ContinuationWrapper(AccountStateSyncer delegate, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.delegate = delegate;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label tells sync that it is being resumed rather than started fresh.
        this.label |= Integer.MIN_VALUE;
        return AccountStateSyncer.sync(this.delegate, this);
    }
}
