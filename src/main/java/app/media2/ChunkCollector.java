package app.media2;

import java.util.ArrayList;
import java.util.List;

public final class ChunkCollector implements jj.i_2 {
    public final vi.c_2 onChunk;
    public final List items;

    public ChunkCollector(vi.c_2 onChunk, List items) {
        this.onChunk = onChunk;
        this.items = items;
    }

    @Override
    public final Object emit(Object value, li.d_2 continuation) {
        // Each emitted value must be a Number. Its int value goes to selectWindow with 0 as the
        // second argument.
        int idx = ((Number) value).intValue();
        ArrayList chunk = ImportCounts.selectWindow(idx, 0, items);
        onChunk.invoke(chunk);
        return hi.a0_2.a;
    }
}
