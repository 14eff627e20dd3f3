package app.media2

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.BasePlayer
import androidx.media3.common.Player

class PlaybackPositionTracker {
    @JvmField var onChanged: (() -> Unit)? = null
    var onSeek: ((Long) -> Unit)? = null

    var positionMs: Long = 0
        private set
    var durationMs: Long = 0
        private set
    var ended: Boolean = false
        private set

    /**
     * The player must also be an ExoPlayer and an BasePlayer; any other implementation throws
     * ClassCastException.
     */
    fun updateFromPlayer(player: Player) {
        val concretePlayer = player as ExoPlayer
        // Negative readings are clamped to zero.
        positionMs = concretePlayer.currentPosition.coerceAtLeast(0L)
        durationMs = concretePlayer.duration.coerceAtLeast(0L)
        ended = concretePlayer.playbackState == 4
        // Hands a known duration to the listener.
        if (!(player as BasePlayer).isCurrentMediaItemLive && concretePlayer.duration > 0L) {
            onSeek?.invoke(concretePlayer.duration)
        }
    }
}
