/*
 * Syncs the position tracker from the captured ExoPlayer by calling updateFromPlayer; both ids do
 * the same.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerReleaseAction implements Function0 {

    public final int $r8$classId;
    public final PlaybackPositionTracker f$0;
    public final ExoPlayer f$1;

    public PlayerReleaseAction(PlaybackPositionTracker playbackPositionTracker, ExoPlayer exoPlayer, int i) {
        this.$r8$classId = i;
        this.f$0 = playbackPositionTracker;
        this.f$1 = exoPlayer;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // Only the reference is kept at construction, so updateFromPlayer receives the
                // live player object when the action runs.
                this.f$0.updateFromPlayer(this.f$1);
                return Unit.INSTANCE;
            default:
                this.f$0.updateFromPlayer(this.f$1);
                return Unit.INSTANCE;
        }
    }
}
