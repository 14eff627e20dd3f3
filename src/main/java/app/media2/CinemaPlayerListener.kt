/*
 * Mirrors ExoPlayer events into Compose MutableState holders and passes them onward. Track changes
 * and the ready state both run ChannelRenderer.syncPlayerState with the same player, media and
 * state arguments. Playback state changes, and position jumps when logEnabled is set, derive a
 * PlaybackState and hand it with a position to stateResolver, pausing the player whenever that
 * returns a CueSnapshot. Errors and the first delivered subtitle cues are sent to Analytics.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

internal class CinemaPlayerListener(
    private val subtitleTrackUrl: String?,
    private val player: ExoPlayer,
    private val playingState: MutableState<Boolean>,
    private val stateResolver: Function2<Long?, PlaybackState, Any?>,
    private val errorState: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val mediaSource: MediaItem,
    private val contentId: String?,
    private val sessionId: String?,
    private val positionState: MutableState<Long?>,
    private val durationState: MutableState<Long?>,
    private val bufferState: MutableState<Long?>,
    private val trackState: MutableState<Int?>,
    private val videoSizeState: MutableState<Any?>,
    private val cueState: MutableState<Any?>,
    private val sizeState: MutableState<Any?>,
    private val loadingState: MutableState<Boolean>,
    private val logEnabled: Boolean,
    private val sizeValue: MutableState<Any?>,
    private val tracksValue: MutableState<Any?>,
) : Player.Listener {
    /**
     * Set by the first qualifying cue group, so onCues logs at most once per listener.
     */
    private var subtitlesReported = false

    /**
     * Publishes a PhonePlayerTracks built from two ChannelRenderer.tracksOfType lookups, plus the
     * player's current tracks, before resyncing the remaining state.
     */
    override fun onTracksChanged(value: Tracks) {
        val size = PhonePlayerTracks(
            ChannelRenderer.tracksOfType(value, 1),
            ChannelRenderer.tracksOfType(value, 3),
        )
        sizeValue.value = size
        tracksValue.value = (player as ExoPlayer).currentTracks
        ChannelRenderer.syncPlayerState(
            player, mediaSource, contentId,
                subtitleTrackUrl, sessionId, positionState, durationState, bufferState,
                trackState, videoSizeState, cueState, sizeState,
        )
    }
    override fun onIsPlayingChanged(z: Boolean) { playingState.value = z }
    /**
     * Stores the error code name, sets errorState to false and loadingState to true, then logs the
     * code and whether the item has a live channel.
     */
    override fun onPlayerError(error: PlaybackException) {
        errorMessage.value = error.errorCodeName
        errorState.value = false
        loadingState.value = true
        Analytics.error(
            "Cinema playback failed",
            mapOf(
                "player.error_code" to error.errorCodeName,
                "media.live" to (mediaSource.liveChannel != null),
            ),
        )
    }
    override fun onPlaybackStateChanged(i: Int) {
        // errorState follows whether the state is Player.STATE_BUFFERING (2); Player.STATE_READY
        // (3) also clears the error message and resyncs.
        errorState.value = i == 2
        if (i == 3) {
            errorMessage.value = null
            ChannelRenderer.syncPlayerState(
                player, mediaSource, contentId,
                    subtitleTrackUrl, sessionId, positionState, durationState, bufferState,
                    trackState, videoSizeState, cueState, sizeState,
            )
        }
        val exoPlayer = player as ExoPlayer
        val keepsPlayingIntent = exoPlayer.playWhenReady
        val isBufferingForLog = i == 2
        val basePlayer = player as Player
        val isPlaying = basePlayer.isPlaying
        // Order matters: buffering with playWhenReady set outranks isPlaying, and playWhenReady
        // without playing still counts as Buffering; state 3 with playWhenReady true but isPlaying
        // false gives Buffering, and playWhenReady false while not playing gives Paused.
        val playbackState = when {
            keepsPlayingIntent && isBufferingForLog -> PlaybackState.Buffering
            isPlaying -> PlaybackState.Playing
            keepsPlayingIntent -> PlaybackState.Buffering
            else -> PlaybackState.Paused
        }
        // A CueSnapshot from the resolver is the only result that pauses playback.
        if (stateResolver.invoke(exoPlayer.currentPosition, playbackState) is CueSnapshot) {
            basePlayer.pause()
        }
    }
    override fun onPositionDiscontinuity(previous: Player.PositionInfo, current: Player.PositionInfo, i: Int) {
        // Jumps are handled only when logEnabled is set, and they use the new position from
        // current rather than the player's position.
        if (logEnabled) {
            val exoPlayer = player as ExoPlayer
            val keepsPlayingIntent = exoPlayer.playWhenReady
            val isBufferingForLog = exoPlayer.playbackState == 2
            val basePlayer = player as Player
            val isPlaying = basePlayer.isPlaying
            val playbackState = when {
                keepsPlayingIntent && isBufferingForLog -> PlaybackState.Buffering
                isPlaying -> PlaybackState.Playing
                keepsPlayingIntent -> PlaybackState.Buffering
                else -> PlaybackState.Paused
            }
            if (stateResolver.invoke(current.positionMs, playbackState) is CueSnapshot) {
                basePlayer.pause()
            }
        }
    }
    override fun onCues(cueGroup: CueGroup) {
        val cues = cueGroup.cues
        // Empty groups and a missing subtitle URL skip logging without using up the one report.
        if (subtitlesReported || cues.isEmpty() || subtitleTrackUrl == null) return
        subtitlesReported = true
        val exoPlayer = player as ExoPlayer
        Analytics.info(
            "Cinema generated subtitle cues delivered",
            mapOf(
                "ray.subtitle.delivered_cue_count" to cues.size,
                "ray.subtitle.playback_position_ms" to exoPlayer.currentPosition,
                "ray.subtitle.player_state" to exoPlayer.playbackState,
            ),
        )
    }
}
