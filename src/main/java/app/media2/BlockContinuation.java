package app.media2;

import java.io.Serializable;

public final class BlockContinuation extends ni.c_2 {
    public Serializable key;
    public Object value;
    public vi.a_2 block;
    public Object element;
    public Object source;
    public Object result;
    public int stateBits;

    public BlockContinuation(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks a resume. loadSyncedSources then gets only nulls and this
        // continuation, so all saved state must sit in these fields.
        this.stateBits |= Integer.MIN_VALUE;
        return SyncUtils.loadSyncedSources(null, null, null, null, null, this);
    }
}
