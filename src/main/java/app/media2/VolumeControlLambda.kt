/*
 * Handles volume input for a player by asking the controller for a new state and passing it, with
 * the player, preferences and all the Compose states, to syncVolume. The secondary constructor
 * takes its parameters in a different order and always uses mode 1, which takes a raise-or-lower
 * Boolean; any other mode takes a VolumeCommand and returns whether it was applied.
 */
package app.media2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class VolumeControlLambda(
    private val controller: VolumeController,
    private val player: ExoPlayer,
    private val preferences: SharedPreferences,
    private val muted: MutableState<Boolean>,
    private val showOverlay: MutableState<Boolean>,
    private val volumeState: MutableState<PercentLevel>,
    private val overlayState: MutableState<Boolean>,
    private val overlayDismissed: MutableIntState,
    private val lastCommand: MutableState<VolumeCommand?>,
    private val volumeCallback: MutableIntState,
    private val mode: Int,
) : (Any?) -> Any {
    constructor(
        preferences: SharedPreferences,
        player: ExoPlayer,
        controller: VolumeController,
        overlayDismissed: MutableIntState,
        volumeCallback: MutableIntState,
        muted: MutableState<Boolean>,
        showOverlay: MutableState<Boolean>,
        volumeState: MutableState<PercentLevel>,
        overlayState: MutableState<Boolean>,
        lastCommand: MutableState<VolumeCommand?>,
    ) : this(
        controller, player, preferences, muted, showOverlay, volumeState, overlayState,
        overlayDismissed, lastCommand, volumeCallback, 1,
    )

    override fun invoke(argument: Any?): Any {
        when (mode) {
            1 -> {
                val raise = argument as Boolean
                // While muted, the controller's own Raise or Lower adjustment is used instead of
                // stepping the stored percentage.
                if (muted.value) {
                    syncVolume(
                        controller, player, preferences, muted, showOverlay, volumeState, overlayState,
                        overlayDismissed, lastCommand, volumeCallback,
                        controller.adjustVolume(if (raise) VolumeCommand.Raise else VolumeCommand.Lower), true,
                    )
                } else {
                    // Step the stored level by five percent within 0..100.
                    val current = volumeState.value
                    // A muted stored level counts as 0, so raising gives 5; 97 raised gives 100
                    // and 3 lowered gives 0.
                    val level = ((if (current.muted) 0 else current.percent) + if (raise) 5 else -5).coerceIn(0, 100)
                    // A positive level always unmutes; at 0 the previous mute flag is kept.
                    val next = PercentLevel(level, if (level <= 0) current.muted else false)
                    syncVolume(
                        controller, player, preferences, muted, showOverlay, volumeState, overlayState,
                        overlayDismissed, lastCommand, volumeCallback,
                        controller.setLevel(next, null), true,
                    )
                }
                return Unit
            }
            else -> {
                val command = argument as VolumeCommand
                // The controller is synced before the remote check; while remote is active the
                // command is not applied and false is returned.
                controller.syncState()
                if (controller.isRemoteActive()) return false
                syncVolume(
                    controller, player, preferences, muted, showOverlay, volumeState, overlayState,
                    overlayDismissed, lastCommand, volumeCallback,
                    controller.adjustVolume(command), true,
                ); return true
            }
        }
    }
}
