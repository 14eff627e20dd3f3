/*
 * Suspended state of ImportCounts.loadList. On resume it saves the value, sets label's high bit
 * and calls loadList again. The null arguments are passed because a resumed call takes its saved
 * locals, such as items, from this object.
 */
package app.media2;

import java.util.ArrayList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListLoadContinuation extends ContinuationImpl {

    public ArrayList items;
    public Object result;
    public int label;

    public ListLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ImportCounts.loadList(null, null, null, this);
    }
}
