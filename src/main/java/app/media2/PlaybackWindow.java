/*
 * Value object holding two long fields, start and duration. equals compares both fields, hashCode
 * combines them as 31 times the start's hash plus the duration's hash, and toString labels them
 * RayDashPlaybackWindow.
 */
package app.media2;

public final class PlaybackWindow {
    public final long startUs;
    public final long durationUs;

    public PlaybackWindow(long startUs, long durationUs) {
        this.startUs = startUs;
        this.durationUs = durationUs;
    }

    @Override
    public final boolean equals(Object other) {
        boolean z = false;
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaybackWindow)) {
            return false;
        }
        PlaybackWindow playbackWindow = (PlaybackWindow) other;
        // Windows that differ only in duration still compare unequal, because both fields must
        // match.
        if (this.startUs != playbackWindow.startUs) {
            return false;
        }
        if (this.durationUs == playbackWindow.durationUs) {
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int hashSnapshot0 = Long.hashCode(this.startUs);
        int hashSnapshot1 = Long.hashCode(this.durationUs);
        // Example: startUs 2 and durationUs 5 give 31 * 2 + 5 = 67. int overflow wraps silently
        // for large hashes.
        return (31 * hashSnapshot0) + hashSnapshot1;
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("RayDashPlaybackWindow(startUs=").append(this.startUs).append(", durationUs=");
        return append.append(this.durationUs).append(")").toString();
    }
}
