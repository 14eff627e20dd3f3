/*
 * A mutable holder for an offset in milliseconds, plus a nullable total duration and sample count.
 */
package app.media2;

public final class SampleSnapshot {
    public long offsetMillis;
    public Long totalDuration;
    public Integer sampleCount;
}
