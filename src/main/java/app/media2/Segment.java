/*
 * Immutable value type holding three longs: a sequence number, a length and durationUs. equals and
 * hashCode both cover all three fields, so Segments with equal fields match as set or map keys.
 */
package app.media2;

public final class Segment {
    public final long durationUs;
    public final long length;
    public final long sequence;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Segment)) {
            return false;
        }
        Segment segment = (Segment) other;
        return this.sequence == segment.sequence && this.length == segment.length && this.durationUs == segment.durationUs;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the order sequence, length, durationUs. For
        // example, 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        int result = (Long.hashCode(this.sequence) * 31) + Long.hashCode(this.length);
        return (result * 31) + Long.hashCode(this.durationUs);
    }

    @Override
    public String toString() {
        return "Segment(sequence=" + this.sequence + ", length=" + this.length + ", durationUs=" + this.durationUs + ")";
    }

    public Segment(long sequence, long length, long durationUs) {
        this.sequence = sequence;
        this.length = length;
        this.durationUs = durationUs;
    }
}
