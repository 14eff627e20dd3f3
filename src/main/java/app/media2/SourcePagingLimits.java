/*
 * Value type with no fields whose instances are all equal to each other. It has a constant hash
 * and a fixed text listing page, source, byte and cursor-character limits.
 */
package app.media2;

public final class SourcePagingLimits {

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SourcePagingLimits)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four limits in the order toString lists them, so every instance gets the
        // same hash, consistent with equals.
        return Integer.hashCode(4096) + ((Integer.hashCode(4000) * 31 + Integer.hashCode(50_000)) * 31 + Long.hashCode(16777216L)) * 31;
    }

    @Override
    public final String toString() {
        return "RaySourcePagingLimits(pages=4000, sources=50000, totalBytes=16777216, cursorCharacters=4096)";
    }
}
