/*
 * Turns seek key bindings into player events, and an instance is itself a function of KeyBinding,
 * so it can be passed wherever such a handler is expected. SeekBack and SeekForward both call
 * dispatchPlayerEvent with the same captured values. They differ only in the last argument, -1 or
 * 1.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class PlayerActionHandler(
    private val autoResume: Boolean,
    private val onPause: (Boolean) -> Unit,
    private val onResume: (Boolean) -> Unit,
    private val keepPosition: Boolean,
    private val isLive: Boolean,
    private val player: ExoPlayer,
    private val positionState: MutableState<Long>,
    private val durationState: MutableState<Long>
) : (KeyBinding) -> Unit {
    override fun invoke(action: KeyBinding) {
        // Every other binding reaches the empty else branch and is ignored.
        when (action) {
            KeyBinding.SeekBack -> {
                dispatchPlayerEvent(
                    autoResume,
                    onPause,
                    onResume,
                    keepPosition,
                    isLive,
                    player,
                    positionState,
                    durationState,
                    -1
                )
            }
            KeyBinding.SeekForward -> {
                dispatchPlayerEvent(
                    autoResume,
                    onPause,
                    onResume,
                    keepPosition,
                    isLive,
                    player,
                    positionState,
                    durationState,
                    1
                )
            }
            else -> {}
        }
    }
}
