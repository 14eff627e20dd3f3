package app.media2;

import kotlin.ranges.RangesKt;

public final class PercentLevel {
    public final boolean enabled;
    public final int percent;

    // Bit 0 of flags selects the default level of 100.
    public PercentLevel(int i, int flags) {
        // This constructor always sets enabled to false.
        this((flags & 1) != 0 ? 100 : i, false);
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    // The forms Kotlin callers use for the defaults: 100 percent, not enabled.
    public PercentLevel() {
        this(100, false);
    }

    public PercentLevel(int i) {
        this(i, false);
    }

    public PercentLevel(int i, boolean z) {
        this.enabled = z;
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.percent = RangesKt.coerceIn(i, 0, 100);
    }
}
