package app.media2;

public final class Mp4EncodedSample {
    public final int trackId;
    public final int descriptionIndex;
    public final long offset;
    public final int size;

    /**
     * Parameter order puts size before offset, while the fields store offset before size. Callers
     * must pass size third and the long offset fourth.
     */
    public Mp4EncodedSample(final int trackId, final int descriptionIndex, final int size, final long offset) {
        super();
        this.trackId = trackId;
        this.descriptionIndex = descriptionIndex;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Mp4EncodedSample)) {
            return false;
        }
        final Mp4EncodedSample mp4EncodedSample = (Mp4EncodedSample)o;
        if (this.trackId != mp4EncodedSample.trackId) {
            return false;
        }
        if (this.descriptionIndex != mp4EncodedSample.descriptionIndex) {
            return false;
        }
        if (this.offset != mp4EncodedSample.offset) {
            return false;
        }
        return this.size == mp4EncodedSample.size;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over trackId, descriptionIndex, offset and size, in that
        // order. With every field 1 it gives 31, then 992, then 30783, and finally 30784. Overflow
        // wraps silently.
        final int trackHash = Integer.hashCode(this.trackId) * 31;
        final int indexHash = (Integer.hashCode(this.descriptionIndex) + trackHash) * 31;
        final int offsetHash = (Long.hashCode(this.offset) + indexHash) * 31;
        return Integer.hashCode(this.size) + offsetHash;
    }

    @Override
    public final String toString() {
        final int i = this.trackId;
        final StringBuilder sb = new StringBuilder();
        sb.append("RayMp4EncodedSample(trackId=");
        sb.append(i);
        sb.append(", descriptionIndex=");
        sb.append(this.descriptionIndex);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(")");
        return sb.toString();
    }
}
