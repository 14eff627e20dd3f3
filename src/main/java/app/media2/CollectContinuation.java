/*
 * Continuation that keeps MediaUtils.collectAndRetry's state in its fields across a suspension. On
 * resume it stores the result, sets the top bit of labelState, and calls collectAndRetry again
 * with null for its first three arguments and itself last.
 */
package app.media2;

import java.util.Iterator;
import java.util.LinkedHashSet;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class CollectContinuation extends ContinuationImpl {
    public Function3 flow;
    public Function2 block;
    public Object carried;
    public LinkedHashSet seen;
    public Iterator iterator;
    public Object result;
    public int labelState;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.labelState |= Integer.MIN_VALUE;
        return MediaUtils.collectAndRetry(null, null, null, this);
    }

    public CollectContinuation(Continuation completion) {
        super(completion);
    }
}
