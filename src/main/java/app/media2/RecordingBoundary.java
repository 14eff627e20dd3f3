/*
 * Immutable pair of a start time and a duration, compared field by field. hashCode is 31 *
 * hash(startMs) + hash(durationMs), and toString labels the pair RayRecordingBoundary.
 */
package app.media2;


/**
 * Start time and duration of a recording, in milliseconds.
 */
public final class RecordingBoundary {
    public final long startMs;
    public final long durationMs;

    public RecordingBoundary(long startMs, long durationMs) {
        this.startMs = startMs;
        this.durationMs = durationMs;
    }

    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof RecordingBoundary)) {
            return false;
        } else if(this.startMs != ((RecordingBoundary)obj).startMs) {
            return false;
        } else {
            return this.durationMs != ((RecordingBoundary)obj).durationMs ? false : true;
        }
    }

    public int hashCode() {
        int v2 = Long.hashCode(this.startMs);
        return v2 * 0x1F + Long.hashCode(this.durationMs);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("RayRecordingBoundary(startMs=").append(this.startMs).append(", durationMs=");
        return sb.append(this.durationMs).append(")").toString();
    }
}
