/*
 * Immutable span of bytes given as an offset and a length. It checks its bounds on construction
 * and compares by value.
 */
package app.media2;

import app.dispatch.StringFormat;

public final class ByteRange {
    public final long offset;
    public final long length;

    public ByteRange(long j, long j2) {
        this.offset = j;
        this.length = j2;
        // Rejects a negative offset, a zero or negative length, and any range whose end would pass
        // Long.MAX_VALUE. For example, offset Long.MAX_VALUE - 5 with length 6 fails. Since j2 > 0
        // is tested first, MAX - j2 cannot overflow.
        if (!(j >= 0 && j2 > 0 && j <= Long.MAX_VALUE - j2)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ByteRange)) {
            return false;
        }
        ByteRange byteRange = (ByteRange) obj;
        if (this.offset != byteRange.offset) {
            return false;
        }
        return this.length == byteRange.length;
    }

    @Override
    public final int hashCode() {
        // Folds offset and length with the multiplier 31, so equal ranges, as judged by equals,
        // give equal hashes.
        return Long.hashCode(this.length) + Long.hashCode(this.offset) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = StringFormat.start("ByteRange(offset=", ", length=", this.offset);
        return StringFormat.finish(this.length, ")", builder);
    }
}
