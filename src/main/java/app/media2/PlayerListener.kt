/*
 * Connects player events to Compose state. An error stops the player and calls the error callback
 * with the error code. The first rendered frame resets the timing in PlaybackInfo and, unless
 * playback was stopped, calls the ready callback.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

// Reports the first playback error once and signals readiness when the first frame is rendered.
class PlayerListener(
    val player: ExoPlayer,
    val errorHandledState: MutableState<Boolean>,
    val stoppedState: MutableState<Boolean>,
    val onErrorState: MutableState<((Any?) -> Unit)?>,
    val playbackInfo: PlaybackInfo,
    val onReadyState: MutableState<(() -> Unit)?>,
) : androidx.media3.common.Player.Listener {
    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
        // This guard handles only an error that arrives while errorHandledState is false; later
        // errors are ignored.
        if (!errorHandledState.value) {
            errorHandledState.value = true
            stoppedState.value = true
            (player as androidx.media3.common.BasePlayer).pause()
            // The callback is read from state at the moment of the call, so the latest one is
            // used.
            val onErr = onErrorState.value
            onErr?.invoke(error.errorCode)
        }
    }

    override fun onRenderedFirstFrame() {
        val info = playbackInfo
        info.frameRendered = true
        info.startMs = 0L
        info.elapsedMs = 0L
        // After an error has set stoppedState, a later frame resets the timing but does not signal
        // ready.
        if (!stoppedState.value) {
            val onReady = onReadyState.value
            onReady?.invoke()
        }
    }
}
