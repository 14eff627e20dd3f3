/*
 * Checks that a stream of sample buffers keeps its timestamps consistent with the frames actually
 * counted. The first update fixes the base timestamp and frame rate, and seeds the frame count
 * from the gap between that base and the first pts. Each update then compares pts against the
 * position implied by the frames counted so far, and afterwards adds the buffer's frames. Every
 * violation goes through fail, which always throws.
 */
package app.media2;

import kotlin.collections.MapsKt;

public final class TimestampTracker {
    public Long baseTimestamp;
    public int frameRate;
    public long sampleCount;
    public long anchorFrames;
    public long extraFrames;
    public final Long initialOffset;

    public TimestampTracker(Long initialOffset) {
        this.initialOffset = initialOffset;
    }

    // Always throws; the exception is raised without a throws clause.
    public static void fail(String cause, long anchorFrames, long samples) {
        throw TimestampTracker.<RuntimeException>sneakyThrow(
                new AudioTimingException(cause, anchorFrames, samples, null, MapsKt.emptyMap()));
    }

    public final void update(int bytes, int sampleRate, int frameSize, long pts) {
        if (sampleRate <= 0 || frameSize <= 0 || bytes <= 0 || bytes % frameSize != 0) {
            fail("format", 0L, 0L);
        }
        if (this.baseTimestamp == null) {
            Long offset = this.initialOffset;
            // The base is never later than pts. For example, an offset of 1000 with a pts of 21000
            // gives a base of 1000, while an offset above pts makes the base pts itself, so delta
            // is 0.
            this.baseTimestamp = Long.valueOf(Math.min(offset != null ? offset.longValue() : pts, pts));
            this.frameRate = sampleRate;
            long delta = pts - this.baseTimestamp.longValue();
            if (0 > delta || delta >= 60000001L) {
                fail("initial_offset", 0L, delta);
            }
            // For example, a delta of 20000 at 48000 gives 20000*48000/1000000 = 960 frames, so
            // positionUs returns 20000 and the first timestamp check passes with a gap of 0.
            this.sampleCount = this.anchorFrames = (delta * ((long) sampleRate)) / 1000000L;
        }
        int previousRate = this.frameRate;
        if (sampleRate != previousRate) {
            fail("format_change", previousRate, sampleRate);
        }
        Long base = this.baseTimestamp;
        if (base == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The tolerance is 100000 units, one tenth of positionUs's one-million-per-second scale.
        // The check runs before this buffer's frames are added, so it compares pts against the
        // buffer's start.
        if (Math.abs((pts - base.longValue()) - positionUs()) > 100000) {
            fail("timestamps", positionUs(), pts - this.baseTimestamp.longValue());
        }
        // The earlier modulo check guarantees an exact division. For example, 3840 bytes with a
        // frameSize of 4 add 960 frames.
        this.sampleCount += (long) (bytes / frameSize);
    }

    public final long positionUs() {
        int frames = this.frameRate;
        // Returns 0 before the first update sets frameRate.
        if (frames == 0) return 0L;
        // Integer division truncates, so the position can lag by up to one frame's duration.
        return (this.sampleCount * 1000000) / frames;
    }

    /**
     * Generic erasure turns the cast into a no-op, so a checked exception escapes without a throws
     * clause. The RuntimeException return type lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
