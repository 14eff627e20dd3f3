package app.media2

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.BasePlayer
import androidx.media3.common.Player

internal class PlaybackPositionTracker {
    var onChanged: (() -> Unit)? = null
    var onSeek: ((Long) -> Unit)? = null

    var positionMs: Long = 0
        private set
    var durationMs: Long = 0
        private set
    var ended: Boolean = false
        private set

    /**
     * The player must also be an h0_2 and an f_2; any other implementation throws
     * ClassCastException.
     */
    fun updateFromPlayer(player: p0_2) {
        val concretePlayer = player as h0_2
        // Negative readings are clamped to zero.
        positionMs = concretePlayer.E().coerceAtLeast(0L)
        durationMs = concretePlayer.J().coerceAtLeast(0L)
        ended = concretePlayer.M() == 4
        // Hands a known duration to the listener.
        if (!(player as f_2).h() && concretePlayer.J() > 0L) {
            onSeek?.invoke(concretePlayer.J())
        }
    }
}
