package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl

internal class TracksChangedListener(
    private val player: ExoPlayer,
    private val onAudioSelection: (AudioTrackSelection) -> Unit,
    private val description: MutableState<u6.c1_2>,
) : Player.Listener {

    /**
     * The description is refreshed on every track change. Audio selection is reported only when a
     * track info can be built.
     */
    override fun onTracksChanged(tracks: Tracks) {
        // The player must also be a ExoPlayerImpl, or this cast throws.
        val newInfo = (player as ExoPlayerImpl).P()
        description.value = newInfo
        SyncUtils.buildTrackInfo(player)?.let { onAudioSelection(it) }
    }
}
