/*
 * Releases a player when its Compose disposable effect is disposed, in a fixed order. The optional
 * position tracker takes a last reading and loses its onChanged callback, then the position is
 * saved under the media item's id unless restorePosition is set. Both listeners are then detached
 * and the player is released, so every player read happens before release.
 */
package app.media2;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerReleaseEffect implements DisposableEffectResult {
    public final PlaybackPositionTracker savedState;
    public final ExoPlayer player;
    public final boolean restorePosition;
    public final ResumeStore positionStore;
    public final MediaItem mediaSource;
    public final CinemaPlayerListener listener;
    public final DecoderFormatListener mediaSourceListener;

    public PlayerReleaseEffect(PlaybackPositionTracker savedState, ExoPlayer player, boolean restorePosition, ResumeStore positionStore, MediaItem mediaSource, CinemaPlayerListener listener, DecoderFormatListener mediaSourceListener) {
        this.savedState = savedState;
        this.player = player;
        this.restorePosition = restorePosition;
        this.positionStore = positionStore;
        this.mediaSource = mediaSource;
        this.listener = listener;
        this.mediaSourceListener = mediaSourceListener;
    }

    @Override
    public final void dispose() {
        ExoPlayer player = this.player;
        PlaybackPositionTracker playbackPositionTracker = this.savedState;
        // A null tracker skips both the final update and the callback reset.
        if ((playbackPositionTracker != null)) {
            playbackPositionTracker.updateFromPlayer(player);
        }
        if ((playbackPositionTracker != null)) {
            playbackPositionTracker.onChanged = null;
        }
        // XOR with true negates the flag, so a position is saved only when restorePosition is
        // false.
        if ((this.restorePosition ^ true)) {
            String storedId = this.mediaSource.id;
            androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) player;
            long posMs = playerImpl.getCurrentPosition();
            long durMs = playerImpl.getDuration();
            // A negative duration, which ExoPlayer uses for an unknown length, is saved as 0.
            if (durMs < 0) {
                durMs = 0;
            }
            this.positionStore.savePosition(storedId, posMs, durMs);
        }
        androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) player;
        // Both listeners are removed before the player is released.
        playerImpl.removeListener(this.listener);
        playerImpl.removeAnalyticsListener(this.mediaSourceListener);
        playerImpl.release();
    }
}
