/*
 * Groups playback parameters with the two fixed values positionUs and systemTimeNs; only
 * reportedPosition stays writable and starts at 0.
 */
package audio;

public final class PresentationTimestamp {
    public long reportedPosition;
    public final androidx.media3.common.PlaybackParameters source;
    public final long positionUs;
    public final long systemTimeNs;

    public PresentationTimestamp(androidx.media3.common.PlaybackParameters source, long positionUs, long systemTimeNs) {
        this.source = source;
        this.positionUs = positionUs;
        this.systemTimeNs = systemTimeNs;
    }
}
