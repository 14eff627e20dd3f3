package app.media2;

import java.util.HashSet;
import java.util.LinkedHashMap;

public final class StateLoadContinuation extends ni.c_2 {
    public Object L$0;
    public vi.a_2 action;
    public vi.e_2 onLoaded;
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
        // The sign bit of label is set before re-entering SyncUtils.verifySyncedSources with this
        // continuation. The three null arguments are passed unchanged.
        this.label |= Integer.MIN_VALUE;
        return SyncUtils.verifySyncedSources(null, null, null, this);
    }

    public StateLoadContinuation(li.d_2 continuation) {
        super(continuation);
    }
}
