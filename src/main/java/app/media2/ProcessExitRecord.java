/*
 * An immutable record of one process exit: reason, status and importance codes, a timestamp and
 * two memory figures. Equality, the hash and the text form all cover all six fields.
 */
package app.media2;

public final class ProcessExitRecord {
    public final long timestampMs;
    public final int reason;
    public final int status;
    public final int importance;
    public final long pssKb;
    public final long rssKb;

    /**
     * The constructor order differs from the field order. timestampMs comes fourth here but first
     * in equals, hashCode and toString.
     */
    public ProcessExitRecord(int reason, int status, int importance, long timestampMs, long pssKb, long rssKb) {
        this.timestampMs = timestampMs;
        this.reason = reason;
        this.status = status;
        this.importance = importance;
        this.pssKb = pssKb;
        this.rssKb = rssKb;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ProcessExitRecord)) return false;
        ProcessExitRecord record = (ProcessExitRecord) obj;
        return this.timestampMs == record.timestampMs &&
                this.reason == record.reason &&
                this.status == record.status &&
                this.importance == record.importance &&
                this.pssKb == record.pssKb &&
                this.rssKb == record.rssKb;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as h = h * 31 + next, in the order timestampMs, reason, status,
        // importance, pssKb and rssKb. Example: with every field 0 except reason = 1, the hash is
        // 31^4 = 923521. Larger values overflow int silently, and equal records still hash alike.
        return Long.hashCode(this.rssKb) + (Long.hashCode(this.pssKb) + (Integer.hashCode(this.importance) + (Integer.hashCode(this.status) + (Integer.hashCode(this.reason) + Long.hashCode(this.timestampMs) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // The printed name is RayProcessExitRecord, not the class name. The fields appear in the
        // same order as in equals.
        StringBuilder sb = new StringBuilder("RayProcessExitRecord(timestampMs=");
        sb.append(this.timestampMs);
        sb.append(", reason=");
        sb.append(this.reason);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", importance=");
        sb.append(this.importance);
        sb.append(", pssKb=").append(this.pssKb).append(", rssKb=");
        return sb.append(this.rssKb).append(")").toString();
    }
}
