/*
 * Immutable value describing one run of samples in a track: a sample range and three long offsets.
 * The constructor takes trackId, firstSample and endSample, then the offsets. equals, hashCode and
 * toString instead use the order trackId, media3Offset, isoOffset, endOffset, firstSample,
 * endSample.
 */
package app.media2;

public final class RayMp4RunLayout {
    public final int endSample;
    public final long endOffset;
    public final int firstSample;
    public final long isoOffset;
    public final long media3Offset;
    public final int trackId;

    /**
     * Values are stored exactly as given. Nothing here relates firstSample to endSample or orders
     * the three offsets.
     */
    public RayMp4RunLayout(int trackId, int firstSample, int endSample, long media3Offset, long isoOffset, long endOffset) {
        this.trackId = trackId;
        this.media3Offset = media3Offset;
        this.isoOffset = isoOffset;
        this.endOffset = endOffset;
        this.firstSample = firstSample;
        this.endSample = endSample;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RayMp4RunLayout)) {
            return false;
        }
        RayMp4RunLayout ray = (RayMp4RunLayout) obj;
        // All six fields must match, each compared with ==.
        return this.trackId == ray.trackId && this.media3Offset == ray.media3Offset && this.isoOffset == ray.isoOffset && this.endOffset == ray.endOffset && this.firstSample == ray.firstSample && this.endSample == ray.endSample;
    }

    @Override
    public final int hashCode() {
        // Folds the six fields with multiplier 31, starting from trackId, so trackId ends up
        // scaled by 31 to the fifth. trackId 1 with every other field 0 gives 28629151.
        // Long.hashCode folds the upper and lower 32 bits of each offset together.
        return Integer.hashCode(this.endSample) + (Integer.hashCode(this.firstSample) + (Long.hashCode(this.endOffset) + (Long.hashCode(this.isoOffset) + (Long.hashCode(this.media3Offset) + Integer.hashCode(this.trackId) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        int trackId = this.trackId;
        long j = this.media3Offset;
        long j2 = this.isoOffset;
        long j3 = this.endOffset;
        int i2 = this.firstSample;
        int i3 = this.endSample;
        StringBuilder sbH = new StringBuilder("RayMp4RunLayout(trackId=");
        sbH.append(trackId);
        sbH.append(", media3Offset=");
        sbH.append(j);
        sbH.append(", isoOffset=").append(j2).append(", endOffset=");
        sbH.append(j3);
        sbH.append(", firstSample=");
        sbH.append(i2);
        sbH.append(", endSample=");
        sbH.append(i3);
        sbH.append(")");
        return sbH.toString();
    }
}
