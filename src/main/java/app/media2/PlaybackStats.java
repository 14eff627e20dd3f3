/*
 * Holds mutable counters, rates and timestamps for measuring playback throughput over a window,
 * timed with a millisecond clock.
 */
package app.media2;

public final class PlaybackStats {

    public boolean active;
    public Long bytesEnd;
    public Long bytesStart;
    public final kotlin.jvm.functions.Function0<Long> clock;
    public long startTime;
    public long windowMs;

    public long totalBytes;
    public long totalTime;
    public long sampleCount;

    public long minRate;
    public long maxRate;
    public long lastRate;
    public long avgRate;
    public long peakRate;
    public Long firstRate;
    public Long lastRateTwo;
    public Long lastSeen;
    public StallReason lastError;
    public boolean paused;
    public Long timeStart;
    public Long timeEnd;

    public PlaybackStats() {
        // Dividing nanoTime by 1,000,000 gives milliseconds, so 5,250,000,000 ns reads as 5,250.
        // This clock is monotonic and unrelated to wall-clock time.
        this.clock = () -> System.nanoTime() / 1000000L;
        // The default window is 240,000 ms, four minutes, until reset sets another.
        this.windowMs = 240000L;
    }

    /**
     * Clamps negative differences to zero: now 100 and since 150 give 0, not -50.
     */
    public static long elapsedMs(long now, long since) {
        long diff = now - since;
        return diff < 0 ? 0 : diff;
    }

    /**
     * Holds this object's monitor for the whole reset. Windows below 1 become 1, so 0 or -5 both
     * store 1.
     */
    public final synchronized void reset(long windowMs) {
        long now = ((Number) this.clock.invoke()).longValue();
        this.startTime = now;
        this.windowMs = windowMs < 1 ? 1 : windowMs;
        this.active = true;
        this.lastError = null;
        this.paused = false;
        this.bytesStart = null;
        this.bytesEnd = null;
        this.timeStart = null;
        this.timeEnd = null;
        this.lastSeen = null;
        this.totalBytes = 0;
        this.totalTime = 0;
        this.sampleCount = 0;
        this.peakRate = 0;
        // The four rate fields are seeded with the current clock reading, not zero, while peakRate
        // and the totals start at zero.
        this.minRate = now;
        this.maxRate = now;
        this.avgRate = now;
        this.lastRate = now;
        this.firstRate = null;
        this.lastRateTwo = null;
    }
}
