/*
 * Holds the suspended frame of ImportCounts.fetchPage. Resuming goes through invokeSuspend, which
 * stores the incoming value in result and sets the top bit of resumeState with an OR, leaving the
 * lower bits intact. It then calls fetchPage again with zero, null and this object, and returns
 * whatever that call returns.
 */
package app.media2;

import java.io.Serializable;
import java.util.LinkedHashMap;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for ImportCounts.fetchPage; the fields keep its locals between
 * resumptions.
 */
public final class CacheContinuation extends ContinuationImpl {
    public Object result;
    public int step;
    public int resumeState;
    public Serializable key;
    public LinkedHashMap cache;

    public CacheContinuation(Continuation completion) {
        super(completion);
    }

    public Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeState |= 0x80000000;
        return ImportCounts.fetchPage(0, null, this);
    }
}
