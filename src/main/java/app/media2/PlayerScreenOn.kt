package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.media3.common.Player

/**
 * Keeps the screen on while the player plays or is about to (LiveSubtitleSync's rule: play when
 * ready, not ended), through KeepScreenOnEffect; paused or ended, the screen may sleep again.
 */
@Composable
internal fun PlayerKeepScreenOn(player: Player) {
    val keepOn = remember(player) { mutableStateOf(false) }
    DisposableEffect(player) {
        fun update() {
            keepOn.value = player.playWhenReady && player.playbackState != Player.STATE_ENDED
        }
        val listener = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) = update()
        }
        update()
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    if (keepOn.value) KeepScreenOnEffect()
}
