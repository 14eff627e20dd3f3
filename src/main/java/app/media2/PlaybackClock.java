/*
 * Immutable value holding three longs (an origin, an expected duration and a timestamp offset),
 * with equality and hashing over all three.
 */
package app.media2;


public final class PlaybackClock {
    public final long expectedDurationUs;
    public final long originUs;
    public final long timestampOffsetUs;

    public PlaybackClock(final long originUs, final long expectedDurationUs, final long timestampOffsetUs) {
        this.originUs = originUs;
        this.expectedDurationUs = expectedDurationUs;
        this.timestampOffsetUs = timestampOffsetUs;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof PlaybackClock)) {
                return false;
            }
            final PlaybackClock playbackClock = (PlaybackClock)o;
            if (this.originUs != playbackClock.originUs) {
                return false;
            }
            if (this.expectedDurationUs != playbackClock.expectedDurationUs) {
                return false;
            }
            if (this.timestampOffsetUs != playbackClock.timestampOffsetUs) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equivalent to ((h(origin) * 31 + h(duration)) * 31) + h(offset). For 1, 2 and 3 that is
        // (31 + 2) * 31 + 3 = 1026.
        return Long.hashCode(this.timestampOffsetUs) + ((Long.hashCode(this.expectedDurationUs) + Long.hashCode(this.originUs) * 31) * 31);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // The output starts with the label RayDashPeriodClock rather than the class name, so log
        // searches must use that label.
        sb.append("RayDashPeriodClock(originUs=");
        sb.append(this.originUs);
        sb.append(", expectedDurationUs=");
        sb.append(this.expectedDurationUs);
        sb.append(", timestampOffsetUs=");
        sb.append(this.timestampOffsetUs);
        sb.append(")");
        return sb.toString();
    }
}
