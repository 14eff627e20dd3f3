package app.media2;

/**
 * Plain mutable holder; fields start at 0, null and false until set.
 */
public final class PlaybackSnapshot {
    public long timestamp;
    public PlaybackSnapshotSource source;
    public boolean active;
    public boolean handled;

    public PlaybackSnapshot() {
    }
}
