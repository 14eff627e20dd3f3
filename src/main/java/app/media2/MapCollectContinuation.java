package app.media2;

import java.util.Iterator;
import java.util.Map;

public final class MapCollectContinuation extends ni.c_2 {
    public Object result;

    public int suspendFlags;

    public Map map;

    public Iterator iterator;

    public vi.e_2 first;

    public vi.e_2 second;

    public MapCollectContinuation(li.d_2 completion) {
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
