/*
 * I/O error for a change in a channel's saved audio timeline. It carries two fixed error labels,
 * the segment error's reason and three sequence values as a key-value map.
 */
package app.media2;

import java.io.IOException;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.Pair;

public final class LiveSavedTimelineChangedException extends IOException {
    public final Object attributes;

    public LiveSavedTimelineChangedException(SegmentError segmentError, long j, Long l, Long l2) {
        super("The channel's saved audio timeline changed. Retry live subtitles.");
        // expected and actual may be null, and Kotlin's mapOf keeps such entries with null values.
        // The map is built once here.
        this.attributes = MapsKt.mapOf(new Pair[] {new Pair("error.code", "LIVE_SAVED_TIMELINE_CHANGED"), new Pair("error.source", "client_ingest"), new Pair("transport.index.reason", segmentError.reason), new Pair("transport.index.sequence", Long.valueOf(j)), new Pair("transport.index.expected", l), new Pair("transport.index.actual", l2)});
    }

    public final Map getAttributes() {
        // The field is declared Object, so it is cast back to Map here.
        return (Map) this.attributes;
    }
}
