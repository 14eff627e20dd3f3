/*
 * Validated byte range inside an HLS resource, given as a start offset and a length. Construction
 * rejects any range whose end cannot be held in a long.
 */
package app.media2;

// HLS byte range
public final class HlsByteRange {
    public final long offset;

    public final long length;

    public HlsByteRange(long offset, long length) {
        this.offset = offset;
        this.length = length;
        // The offset must be zero or more, the length at least one, and offset + length no more
        // than Long.MAX_VALUE. The check is written as offset > MAX - length so the sum itself
        // never overflows. For example, offset 10 with length Long.MAX_VALUE - 5 gives 10 > 5 and
        // throws.
        if (offset < 0 || length <= 0 || offset > Long.MAX_VALUE - length) {
            throw new IllegalArgumentException("This HLS byte range is outside Ray's safety limits.");
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HlsByteRange)) {
            return false;
        }
        HlsByteRange r = (HlsByteRange) other;
        if (this.offset != r.offset) {
            return false;
        }
        return this.length == r.length;
    }

    @Override
    public final int hashCode() {
        long off = this.offset;
        long len = this.length;
        // The hash is the offset's hash times 31 plus the length's hash, so equal ranges hash
        // equally.
        return (Long.hashCode(off) * 31) + Long.hashCode(len);
    }
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ByteRange(offset=").append(this.offset).append(", length=");
        return sb.append(this.length).append(")").toString();
    }
}
