package app.media2;

import app.dispatch.StringFormat;

/**
 * Immutable pair compared field by field.
 */
public final class ForwardGap {
    public final long endUs;
    public final long intervalUs;

    public ForwardGap(long j, long j10) {
        this.endUs = j;
        this.intervalUs = j10;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForwardGap)) {
            return false;
        }
        ForwardGap forwardGap = (ForwardGap) obj;
        if (this.endUs != forwardGap.endUs) {
            return false;
        }
        return this.intervalUs == forwardGap.intervalUs;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 times the hash of endUs plus the hash of intervalUs, consistent with equals.
        return Long.hashCode(this.intervalUs) + (Long.hashCode(this.endUs) * 31);
    }

    @Override
    public final String toString() {
        // The label, separator and endUs go in first; intervalUs and the closing parenthesis are
        // appended after.
        StringBuilder builder = StringFormat.begin("ForwardGap(endUs=", ", intervalUs=", this.endUs);
        return StringFormat.finish(this.intervalUs, ")", builder);
    }
}
