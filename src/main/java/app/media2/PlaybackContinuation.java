package app.media2;

import java.io.IOException;
import java.io.Serializable;

public final class PlaybackContinuation extends ni.c_2 {
    public Object result;
    public int label;
    public vi.a_2 firstAction;
    public Serializable spilledSerializable;
    public vi.e_2 firstBlock;
    public vi.e_2 secondBlock;
    public vi.c_2 callback;
    public long firstLong;
    public int spilledInt;
    public long secondLong;
    public Object spilledObject;
    public Object pendingObject;
    public vi.a_2 secondAction;

    public PlaybackContinuation(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        // Sets the top bit of label before re-entering withTimeoutRetry with this object as its
        // continuation; every other argument is passed as null.
        this.label |= Integer.MIN_VALUE;
        return AppUtils.withTimeoutRetry(null, null, null, null, null, null, null, this);
    }
}
