/*
 * Immutable value holding one page of media items, the offset to request next and whether more
 * pages remain. Equality, hashing and the text form all cover these three fields.
 */
package app.media2;

import java.util.List;

public final class CinemaLibraryPage {
    public final List<MediaItem> items;
    public final int nextDeviceOffset;
    public final boolean hasMore;
    public CinemaLibraryPage(int nextOffset, List<MediaItem> items, boolean hasMore) {
        this.items = items;
        this.nextDeviceOffset = nextOffset;
        this.hasMore = hasMore;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the other object must be a
        // CinemaLibraryPage whose items list, offset and hasMore are all equal.
        if (this != other) {
            if (other instanceof CinemaLibraryPage) {
                CinemaLibraryPage library = (CinemaLibraryPage) other;
                if (this.items.equals(library.items) && this.nextDeviceOffset == library.nextDeviceOffset && this.hasMore == library.hasMore) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order items, offset, hasMore, as (items*31 + offset)*31 +
        // hasMore, so equal pages hash equally.
        return Boolean.hashCode(this.hasMore) + (this.items.hashCode() * 31 + Integer.hashCode(this.nextDeviceOffset)) * 31;
    }


    @Override
    public final String toString() {
        // The text form starts with the label RayCinemaLibraryPage rather than the class name.
        StringBuilder m = new StringBuilder("RayCinemaLibraryPage(items=").append(this.items).append(", nextDeviceOffset=").append(this.nextDeviceOffset).append(", hasMore=");
        m.append(this.hasMore);
        m.append(")");
        return m.toString();
    }
}
