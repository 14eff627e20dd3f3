/*
 * Adapts a kotlinx flow to a callback. Each emitted number is turned into a window of the shared
 * items list by ImportCounts.selectWindow, and that window goes to onChunk.
 */
package app.media2;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChunkCollector implements FlowCollector {
    public final Function1 onChunk;
    public final List items;

    public ChunkCollector(Function1 onChunk, List items) {
        this.onChunk = onChunk;
        this.items = items;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Each emitted value must be a Number; any other type fails here with ClassCastException.
        int idx = ((Number) value).intValue();
        ArrayList chunk = ImportCounts.selectWindow(idx, 0, items);
        onChunk.invoke(chunk);
        return Unit.INSTANCE;
    }
}
