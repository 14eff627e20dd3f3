/*
 * Suspension frame for ResultCollector.applyResult. It keeps the collector, one saved object and
 * one saved int, the delivered result and the label while the call is suspended, then re-enters
 * applyResult with this frame on resumption.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceContinuation2 extends ContinuationImpl {
    public ResultCollector L$0;
    public int I$0;
    public Object result;
    public int label;
    public final ResultCollector source;

    public SourceContinuation2(ResultCollector source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set before control returns to applyResult, called with false and
        // this frame. result holds the value delivered on resumption.
        this.label |= Integer.MIN_VALUE;
        return source.applyResult(false, this);
    }
}
