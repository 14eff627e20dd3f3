/*
 * Signals that buffered media would go over its byte limit. startupFailure picks both the
 * user-facing message and the error code. The byte counts, the limit and the two timestamps are
 * packed into a map of diagnostic fields, which getErrorFields hands back. errorFields is final
 * and is filled only in the constructor.
 */
package app.media2;

import java.io.IOException;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class BufferStorageException extends IOException {
    public final Object errorFields;

    /**
     * When startupFailure is true, the message speaks of preparing audio and the code is the
     * startup one. Otherwise both describe a full live buffer. The same flag is also recorded as
     * awaiting_first_commit.
     */
    public BufferStorageException(long retainedBufferBytes, long incomingSegmentBytes, long limit, long committedFinalMs, long retainedStartMs, boolean startupFailure) {
        super(startupFailure ? "There is not enough temporary storage to prepare this video's audio." : "This live subtitle session filled its temporary buffer. Restart subtitles to continue.");
        this.errorFields = MapsKt.mapOf(new Pair[] {
                new Pair("error.source", "buffer_storage"),
                new Pair("error.code", startupFailure ? "LIVE_STARTUP_STORAGE_EXHAUSTED" : "LIVE_BUFFER_CAPACITY_EXHAUSTED"),
                new Pair("buffer.failure.used_bytes", Long.valueOf(retainedBufferBytes)),
                new Pair("buffer.failure.incoming_bytes", Long.valueOf(incomingSegmentBytes)),
                new Pair("buffer.failure.limit_bytes", Long.valueOf(limit)),
                new Pair("buffer.failure.committed_final_ms", Long.valueOf(committedFinalMs)),
                new Pair("buffer.failure.retained_start_ms", Long.valueOf(retainedStartMs)),
                new Pair("buffer.failure.awaiting_first_commit", Boolean.valueOf(startupFailure))
        });
    }

    public final Map getErrorFields() {
        return (Map) this.errorFields;
    }
}
