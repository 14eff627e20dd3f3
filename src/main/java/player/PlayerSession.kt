package player

import androidx.media3.common.Player

/**
 * A player whose playback the app paused for a while (BackgroundWorker kinds 4 and 5 resume it):
 * [resume] plays it on.
 */
class PlayerSession(val player: Player) {
    companion object {
        @JvmStatic
        fun resume(session: PlayerSession) = session.player.play()

        /** MultiTaskSuspendLambda kind 1: the session's player is let go. */
        @JvmStatic
        fun release(session: PlayerSession) = session.player.release()
    }
}
