/*
 * Keeps the progress of the suspending ChannelRenderer.collect between resumptions; its fields
 * hold a map, an iterator and two Function2 values. invokeSuspend stores the resumed value, sets
 * the sign bit of suspendFlags to mark a resumption and re-enters collect with null arguments and
 * this object.
 */
package app.media2;

import java.util.Iterator;
import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class MapCollectContinuation extends ContinuationImpl {
    public Object result;

    public int suspendFlags;

    public Map map;

    public Iterator iterator;

    public Function2 first;

    public Function2 second;

    public MapCollectContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object collectResult;
        this.result = value;
        this.suspendFlags |= Integer.MIN_VALUE;
        collectResult = ChannelRenderer.collect(null, null, null, this);
        return collectResult;
    }
}
