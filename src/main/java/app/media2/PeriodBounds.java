/*
 * An immutable pair of long values, a start and a duration, compared by value. Two instances are
 * equal only when both longs match. hashCode combines them as hash(startUs) * 31 +
 * hash(durationUs), so equal instances hash alike.
 */
package app.media2;

public final class PeriodBounds {
    public final long startUs;
    public final long durationUs;

    public PeriodBounds(long startUs, long durationUs) {
        this.startUs = startUs;
        this.durationUs = durationUs;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PeriodBounds)) {
            return false;
        }
        PeriodBounds bounds = (PeriodBounds) other;
        if (this.startUs == bounds.startUs && this.durationUs == bounds.durationUs) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.startUs) * 31 + Long.hashCode(this.durationUs);
    }

    @Override
    public String toString() {
        // The text uses the name RayDashPeriodBounds rather than the class name, e.g.
        // RayDashPeriodBounds(startUs=0, durationUs=2000000).
        StringBuilder sb = new StringBuilder("RayDashPeriodBounds(startUs=").append(this.startUs).append(", durationUs=");
        return sb.append(this.durationUs).append(")").toString();
    }
}
