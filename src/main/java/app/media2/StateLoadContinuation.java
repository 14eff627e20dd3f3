/*
 * Suspension frame for SyncUtils.verifySyncedSources. Its public fields hold values kept across a
 * suspension: a callback pair, a map, a set, a state object, a page index and a timestamp.
 * Resuming stores the result, marks the label and calls back into verifySyncedSources with this
 * frame.
 */
package app.media2;

import java.util.HashSet;
import java.util.LinkedHashMap;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StateLoadContinuation extends ContinuationImpl {
    public Object L$0;
    public Function0 action;
    public Function2 onLoaded;
    public LinkedHashMap entries;
    public HashSet pending;
    public Object state;
    public int pageIndex;
    public long timestamp;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The three leading arguments are null; on this path the work continues from this frame's
        // fields and label.
        return SyncUtils.verifySyncedSources(null, null, null, this);
    }

    public StateLoadContinuation(Continuation continuation) {
        super(continuation);
    }
}
