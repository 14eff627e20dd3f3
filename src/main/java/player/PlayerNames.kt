package player

import android.content.Context
import common.SessionState

// The player's internals as DispatchTask kinds 4 to 6 read them (R8 merged the player library's
// runnables there); the player library hands them in.

typealias PendingMessage = androidx.media3.exoplayer.PlayerMessage
typealias PlayerException = androidx.media3.exoplayer.ExoPlaybackException

interface PlayerController {
    val analyticsCollector: analytics.EventCollector
}

interface PlayerHolder {
    val audioSessionState: SessionState
    val context: Context
    fun sendRendererMessage(trackType: Int, payload: Any?, messageType: Int)
}
