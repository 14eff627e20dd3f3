/*
 * Value object pairing a fixed second with a changeable minimumMs. equals and hashCode both use
 * the two fields, so two instances built from the same numbers compare equal.
 */
package app.media2;

public final class Observation {
    /**
     * Mutable, yet part of equals and hashCode, so assigning it changes both the equality result
     * and the hash.
     */
    public long minimumMs;
    public final long second;

    public Observation(final long second, final long minimumMs) {
        this.second = second;
        this.minimumMs = minimumMs;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof Observation)) {
                return false;
            }
            final Observation observation = (Observation)o;
            if (this.second != observation.second) {
                return false;
            }
            if (this.minimumMs != observation.minimumMs) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: second 0 and minimumMs 5 hash to 0 * 31 + 5 = 5.
        return Long.hashCode(this.second) * 31 + Long.hashCode(this.minimumMs);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Observation(second=");
        sb.append(this.second);
        sb.append(", minimumMs=");
        sb.append(this.minimumMs);
        sb.append(")");
        return sb.toString();
    }
}
