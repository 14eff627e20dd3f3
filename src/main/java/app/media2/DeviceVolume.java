/*
 * An immutable volume reading, with value equality over all four fields plus a derived percentage
 * and an active check.
 */
package app.media2;

public final class DeviceVolume {
    public final int level;
    public final int maximum;
    public final boolean muted;
    public final boolean fixed;

    public DeviceVolume(int level, int maximum, boolean muted, boolean fixed) {
        this.level = level;
        this.maximum = maximum;
        this.muted = muted;
        this.fixed = fixed;
    }

    /**
     * True only when the volume is not fixed and the maximum is positive; a maximum of 0 or less
     * counts as inactive.
     */
    public final boolean isActive() {
        return !this.fixed && this.maximum > 0;
    }

    public final int percent() {
        int max = this.maximum;
        // Clamps level into 0..maximum, scales it to 100 and rounds. For example, 7 of 15 gives
        // 46.67, so 47, and 20 of 15 clamps to 15, so 100. A non-positive maximum returns 100
        // without dividing.
        return max > 0 ? kotlin.math.MathKt.roundToInt(kotlin.ranges.RangesKt.coerceIn(this.level, 0, max) * 100.0 / max) : 100;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceVolume)) {
            return false;
        }
        DeviceVolume other = (DeviceVolume) o;
        return this.level != other.level || this.maximum != other.maximum || this.muted != other.muted || this.fixed != other.fixed ? false : true;
    }

    @Override
    public final int hashCode() {
        // Chains level, maximum, muted and fixed with a multiplier of 31, over the same fields
        // that equals compares.
        int hash = Integer.hashCode(this.level) * 31;
        int combined = (Boolean.hashCode(this.muted) + (Integer.hashCode(this.maximum) + hash) * 31) * 31;
        return Boolean.hashCode(this.fixed) + combined;
    }

    @Override
    public final String toString() {
        return "RayDeviceVolume(level=" + this.level + ", maximum=" + this.maximum + ", muted=" + this.muted + ", fixed=" + this.fixed + ")";
    }
}
