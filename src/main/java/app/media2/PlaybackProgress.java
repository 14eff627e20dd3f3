/*
 * Snapshot of a playback position, a duration and an update time. It reports a clamped completion
 * fraction and compares by all three fields.
 */
package app.media2;

import kotlin.ranges.RangesKt;

public final class PlaybackProgress {
    public final long positionMs;
    public final long durationMs;
    public final long updatedAt;

    public PlaybackProgress(long positionMs, long durationMs, long updatedAt) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAt = updatedAt;
    }

    /**
     * Returns position divided by duration, clamped to 0..1. A duration of zero or less returns 0,
     * which avoids a NaN or infinite result. For example, 30000 of 120000 ms gives 0.25, and
     * 150000 of 120000 gives 1.0.
     */
    public final float getProgress() {
        long l = this.durationMs;
        if (l <= 0) {
            return 0.0f;
        }
        // A negative position clamps to 0.
        return RangesKt.coerceIn((float) this.positionMs / l, 0.0f, 1.0f);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackProgress)) {
            return false;
        }
        PlaybackProgress playbackProgress = (PlaybackProgress) obj;
        if (this.positionMs != playbackProgress.positionMs) {
            return false;
        }
        if (this.durationMs != playbackProgress.durationMs) {
            return false;
        }
        return this.updatedAt == playbackProgress.updatedAt;
    }

    @Override
    public final int hashCode() {
        // Folds position, then duration, then updatedAt, each step multiplied by 31, so it agrees
        // with equals.
        return Long.hashCode(this.updatedAt) + (Long.hashCode(this.durationMs) + Long.hashCode(this.positionMs) * 31) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Entry(positionMs=").append(this.positionMs).append(", durationMs=").append(this.durationMs)
                .append(", updatedAt=").append(this.updatedAt).append(")").toString();
    }
}
