package app.media2;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class CollectContinuation extends ni.c_2 {
    public vi.f_2 flow;
    public vi.e_2 block;
    public Object carried;
    public LinkedHashSet seen;
    public Iterator iterator;
    public Object result;
    public int labelState;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the sign bit and keeps the other bits, then re-enters collectAndRetry with this
        // object.
        this.labelState |= Integer.MIN_VALUE;
        return MediaUtils.collectAndRetry(null, null, null, this);
    }

    public CollectContinuation(li.d_2 completion) {
        super(completion);
    }
}
