package audio;

public final class PresentationTimestamp {
    /**
     * Not set by the constructor; starts at 0.
     */
    public long reportedPosition;
    public final u6.k0_2 source;
    public final long positionUs;
    public final long systemTimeNs;

    public PresentationTimestamp(u6.k0_2 source, long positionUs, long systemTimeNs) {
        this.source = source;
        this.positionUs = positionUs;
        this.systemTimeNs = systemTimeNs;
    }
}
