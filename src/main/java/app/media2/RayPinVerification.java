package app.media2;

/**
 * Immutable result of a PIN check; equality and hash cover both fields.
 */
public final class RayPinVerification {
    public final boolean accepted;
    public final long retryAfterSeconds;

    /**
     * The seconds value comes before the flag, the reverse of the field order.
     */
    public RayPinVerification(long j, boolean z) {
        this.accepted = z;
        this.retryAfterSeconds = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RayPinVerification)) {
            return false;
        }
        RayPinVerification rayPinVerification = (RayPinVerification) obj;
        if (this.accepted != rayPinVerification.accepted) {
            return false;
        }
        return this.retryAfterSeconds == rayPinVerification.retryAfterSeconds;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.retryAfterSeconds) + (Boolean.hashCode(this.accepted) * 31);
    }

    @Override
    public final String toString() {
        return "RayPinVerification(accepted=" + this.accepted + ", retryAfterSeconds=" + this.retryAfterSeconds + ")";
    }

    /**
     * Leaves retryAfterSeconds at 0.
     */
    public RayPinVerification(boolean z) {
        this(0L, z);
    }
}
