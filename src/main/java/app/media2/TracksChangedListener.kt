/*
 * Listens to the player, and on each track change copies its current track selection parameters
 * into a Compose state. It then forwards any track info that SyncUtils builds from the player.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

internal class TracksChangedListener(
    private val player: ExoPlayer,
    private val onAudioSelection: (AudioTrackSelection) -> Unit,
    private val description: MutableState<TrackSelectionParameters>,
) : Player.Listener {

    override fun onTracksChanged(tracks: Tracks) {
        // The player must also be an ExoPlayer, or this cast throws.
        val newInfo = (player as ExoPlayer).trackSelectionParameters
        description.value = newInfo
        // When buildTrackInfo returns null the callback is skipped, so onAudioSelection only ever
        // sees non-null values.
        SyncUtils.buildTrackInfo(player)?.let { onAudioSelection(it) }
    }
}
