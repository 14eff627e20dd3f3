/*
 * Immutable pair of two longs, count and characters; two instances are equal exactly when both
 * fields match.
 */
package app.media2;

public final class BaseDimensions {
    public final long count;

    public final long characters;

    public BaseDimensions(long count, long characters) {
        this.count = count;
        this.characters = characters;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseDimensions)) {
            return false;
        }
        BaseDimensions baseDimensions = (BaseDimensions) obj;
        return this.count == baseDimensions.count && this.characters == baseDimensions.characters;
    }

    public final int hashCode() {
        // Count 2 and characters 5 give 2*31+5 = 67, because Long.hashCode of a small non-negative
        // long is the value itself.
        return Long.hashCode(this.characters) + (Long.hashCode(this.count) * 31);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("BaseDimensions(count=");
        builder.append(this.count);
        builder.append(", characters=");
        builder.append(this.characters);
        builder.append(")");
        return builder.toString();
    }
}
