/*
 * An immutable pair of a byte count and a duration in milliseconds, with value equality over both.
 */
package app.media2;

public final class Sample {
    public final long bytes;
    public final long durationMs;

    public Sample(long bytes, long durationMs) {
        this.bytes = bytes;
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sample)) return false;
        Sample that = (Sample) o;
        // Samples are equal only when both fields match, so 100 bytes over 10 ms is not equal to
        // 200 bytes over 20 ms, even though the two rates match.
        if (this.bytes != that.bytes) return false;
        return this.durationMs == that.durationMs;
    }

    @Override
    public final int hashCode() {
        // Combines the two with a multiplier of 31, so bytes 0 and durationMs 0 hash to 0.
        int result = Long.hashCode(this.bytes);
        result = 31 * result + Long.hashCode(this.durationMs);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Sample(bytes=").append(this.bytes).append(", durationMs=");
        return sb.append(this.durationMs).append(")").toString();
    }
}
