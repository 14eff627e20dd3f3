package playback

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.media2.PendingAction
import app.media2.PlaybackPanels
import app.media2.TvPlaybackAction
import app.media2.updateState
import io.garronor.ray.R

/**
 * The cinema player's callbacks over its player, R8's merged kinds; kind 10 is the controls bar's
 * Go live (PlayerContentLambda4): unless a channel switch waits ([pending]), the player goes back
 * to the live edge and plays, and the status ([status], shown once more through [statusShown])
 * says so. The open menu closes ([menuVisible], [menuRow]), as after each of the bar's presses.
 */
class PlayerCallbacks(
    private val player: ExoPlayer,
    private val pending: MutableState<PendingAction?>,
    private val status: MutableState<Any?>,
    private val statusShown: MutableIntState,
    private val menuVisible: MutableState<Any?>,
    private val menuRow: MutableIntState,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            10 -> {
                if (pending.value == null) {
                    player.seekToDefaultPosition()
                    player.play()
                    updateState(status, statusShown, TvPlaybackAction(R.drawable.ray_cinema_play, "Live", 0, null))
                }
                PlaybackPanels.hideSubtitleMenu(menuVisible as MutableState<Boolean>, menuRow)
            }
        }
    }
}
