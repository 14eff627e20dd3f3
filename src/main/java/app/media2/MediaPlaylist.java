/*
 * Holds one media playlist: its target segment duration in seconds, its segment list and whether
 * the list has ended. Equality and hashing cover all three fields.
 */
package app.media2;

import java.util.ArrayList;
import java.util.List;

public final class MediaPlaylist {
    public final double targetDurationSeconds;
    public final boolean ended;
    public final ArrayList<RayRemoteSegment> segments;

    public MediaPlaylist(double targetDurationSeconds, ArrayList<RayRemoteSegment> list, boolean ended) {
        this.targetDurationSeconds = targetDurationSeconds;
        this.segments = list;
        this.ended = ended;
    }

    /**
     * Returns the stored list itself, so any change made through it alters this playlist's
     * equality and hash.
     */
    public final List<RayRemoteSegment> getSegments() {
        return this.segments;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaPlaylist)) {
            return false;
        }
        MediaPlaylist mediaPlaylist = (MediaPlaylist) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which == does
        // not.
        return Double.compare(this.targetDurationSeconds, mediaPlaylist.targetDurationSeconds) == 0 && this.segments.equals(mediaPlaylist.segments) && this.ended == mediaPlaylist.ended;
    }

    public final int hashCode() {
        // Works out to (hash(duration) * 31 + hash(segments)) * 31 + hash(ended).
        return Boolean.hashCode(this.ended) + ((this.segments.hashCode() + (Double.hashCode(this.targetDurationSeconds) * 31)) * 31);
    }

    public final String toString() {
        return "MediaPlaylist(targetDurationSeconds=" + this.targetDurationSeconds + ", segments=" + this.segments + ", ended=" + this.ended + ")";
    }
}
