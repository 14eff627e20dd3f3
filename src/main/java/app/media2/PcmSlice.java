/*
 * Describes a run of PCM frames by its first frame index, its frame count and its presentation
 * time in microseconds. All three fields are final, and equality is by value.
 */
package app.media2;

public final class PcmSlice {
    public final int firstFrame;

    public final int frameCount;

    public final long presentationTimeUs;

    /**
     * The timestamp comes first in this constructor, unlike the field order in equals and
     * toString.
     */
    public PcmSlice(long presentationTimeUs, int firstFrame, int frameCount) {
        super();
        this.firstFrame = firstFrame;
        this.frameCount = frameCount;
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PcmSlice)) {
            return false;
        }
        PcmSlice that = (PcmSlice) other;
        return this.firstFrame == that.firstFrame
            && this.frameCount == that.frameCount
            && this.presentationTimeUs == that.presentationTimeUs;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (firstFrame * 31 + frameCount) * 31 + hash of the time. For
        // firstFrame 1, frameCount 2 and time 0, that gives (31 + 2) * 31 + 0 = 1023.
        return (Long.hashCode(this.presentationTimeUs)
                + ((Integer.hashCode(this.frameCount) + Integer.hashCode(this.firstFrame) * 31) * 31));
    }

    @Override
    public final String toString() {
        return "RayDashPcmSlice(firstFrame=" + this.firstFrame
            + ", frameCount=" + this.frameCount
            + ", presentationTimeUs=" + this.presentationTimeUs + ")";
    }
}
