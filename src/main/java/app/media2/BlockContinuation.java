/*
 * Continuation for SyncUtils.loadSyncedSources. Resuming stores the incoming result, sets the sign
 * bit of stateBits and calls that method again with null arguments and this object. Nothing here
 * sets the other public fields; that method can fill them.
 */
package app.media2;

import java.io.Serializable;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

public final class BlockContinuation extends ContinuationImpl {
    public Serializable key;
    public Object value;
    public Function0 block;
    public Object element;
    public Object source;
    public Object result;
    public int stateBits;

    public BlockContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.stateBits |= Integer.MIN_VALUE;
        return SyncUtils.loadSyncedSources(null, null, null, null, null, this);
    }
}
