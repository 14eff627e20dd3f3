/*
 * Bridges an ExoPlayer to Compose state: each player callback writes buffering, error, cue and
 * subtitle-history values into the passed-in MutableState objects. It also mirrors playback into
 * the pipeline held in sessionState. Track changes and the ready state both call updateAudioTrack
 * with the same states, so selection is refreshed from either event. The playback-state and
 * discontinuity callbacks build a PlaybackState the same way, send it to the pipeline with a
 * position, and pause the player when the pipeline answers with a CueSnapshot.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableIntState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

internal class CinemaPlayerListener2(
    val readyState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>,
    val ticker: MutableIntState,
    val player: ExoPlayer,
    val cinemaState: RayCinemaMediaItem,
    val history: SnapshotStateList<SubtitleTrack3>,
    val historyList: SnapshotStateList<Any?>,
    val sessionState: MutableState<LiveSubtitlePipeline?>,
    val positionState: MutableState<Any?>,
    val playWhenReady: MutableState<Boolean>,
    val bufferingState: MutableState<Any?>,
    val durationState: MutableState<Any?>,
    val seekState: MutableState<Any?>,
    val volumeState: MutableState<Any?>,
    val mutedState: MutableState<Any?>,
    val speedState: MutableState<Any?>,
    val repeatState: MutableState<Any?>,
    val subtitleOverride: MutableState<Any?>,
    val selectedAudio: MutableState<Any?>,
    val selectedText: MutableState<Any?>,
    val isBuffering: MutableState<Any?>,
    val errorMessage: MutableState<String?>,
    val subtitles: MutableState<List<Cue>?>,
) : Player.Listener {

    override fun onTracksChanged(tracks: Tracks) {
        // Bumping the counter gives readers of ticker a new value on every track change, even when
        // nothing else they observe changed.
        ticker.intValue = ticker.intValue + 1
        updateAudioTrack(
            player, cinemaState, history, historyList,
            sessionState, positionState, playWhenReady, bufferingState, durationState,
            seekState, volumeState, mutedState,
            speedState, repeatState, subtitleOverride,
            selectedAudio, selectedText,
        )
    }

    override fun onIsPlayingChanged(playWhenReady: Boolean) {
        // The parameter shadows the playWhenReady field and carries the player's isPlaying value.
        setPending(readyState, playWhenReady)
        if (!playWhenReady) setFinished(loadingState, true)
    }

    override fun onPlayerError(error: PlaybackException) {
        // The error message set here stays until the player next reaches the ready state, which
        // clears it.
        errorMessage.value = error.errorCodeName
        isBuffering.value = false
        loadingState.value = true
        Analytics.recordWarning(
            "Cinema playback failed",
            mapOf(
                "player.error_code" to error.errorCodeName,
                "media.live" to (cinemaState.liveChannel != null),
            ),
        )
    }

    override fun onPlaybackStateChanged(i: Int) {
        // 2 = buffering, 3 = ready
        isBuffering.value = i == 2
        val holder = sessionState
        val p = player
        if (i == 3) {
            errorMessage.value = null
            updateAudioTrack(p, cinemaState, history, historyList, holder, positionState, playWhenReady, bufferingState, durationState, seekState, volumeState, mutedState, speedState, repeatState, subtitleOverride, selectedAudio, selectedText)
        }
        val engine = p as ExoPlayer
        val loading = engine.playWhenReady
        val buffering = isBuffering.value == true
        val playing = (p as Player).isPlaying
        // Order matters. For example, playWhenReady true and ready but not yet playing gives
        // Buffering, while playWhenReady false and not playing gives Paused.
        val mode = when {
            loading && buffering -> PlaybackState.Buffering
            playing -> PlaybackState.Playing
            loading -> PlaybackState.Buffering
            else -> PlaybackState.Paused
        }
        val value = holder.value
        val update = if (value != null) {
            val started = isPlayWhenReady(playWhenReady)
            val position = engine.currentPosition
            // Position goes out as 0 until isPlayWhenReady holds, and also when it is negative.
            // While the playWhenReady state is false, Waiting is sent whatever mode was computed.
            value.updatePlaybackState(
                if (!started || position < 0L) 0L else position,
                if (playWhenReady.value) mode else PlaybackState.Waiting,
            )
        } else {
            null
        }
        // Only a CueSnapshot result pauses the player; any other result, or no pipeline, leaves
        // playback alone.
        if (update is CueSnapshot) (p as Player).pause()
    }

    override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, i: Int) {
        val holder = sessionState
        if (holder.value != null) {
            val p = player
            val engine = p as ExoPlayer
            val loading = engine.playWhenReady
            // Buffering is read from the player here, not from isBuffering, and the position comes
            // from the new PositionInfo.
            val buffering = engine.playbackState == 2
            val playing = (p as Player).isPlaying
            val mode = when {
                loading && buffering -> PlaybackState.Buffering
                playing -> PlaybackState.Playing
                loading -> PlaybackState.Buffering
                else -> PlaybackState.Paused
            }
            val value = holder.value
            val update = if (value != null) {
                val started = isPlayWhenReady(playWhenReady)
                val position = new.positionMs
                value.updatePlaybackState(
                    if (!started || position < 0L) 0L else position,
                    if (playWhenReady.value) mode else PlaybackState.Waiting,
                )
            } else {
                null
            }
            if (update is CueSnapshot) (p as Player).pause()
        }
    }

    override fun onCues(cueGroup: CueGroup) {
        val cueList = cueGroup.cues
        subtitles.value = cueList.toList()
        // Cues " Hi ", "" and "there" become "Hi there".
        val cues = cueList
            .mapNotNull { it.text?.toString()?.trim() }
            .filter { it.isNotBlank() }
            .joinToString(" ")
        if (subtitleOverride.value == null && cues.isNotBlank()) {
            // A line equal to the last entry is skipped, so a cue repeated across callbacks is
            // stored once.
            if (history.lastOrNull()?.text != cues) {
                val position = (player as ExoPlayer).currentPosition
                history.add(
                    SubtitleTrack3(if (position < 0L) 0L else position, cues, null),
                )
                // keep only the latest 200 lines
                if (history.size > 200) history.removeAt(0)
            }
        }
    }

    /**
     * Logs once the first frame renders, tagged with whether the item is a live channel.
     */
    override fun onRenderedFirstFrame() {
        Analytics.recordInfo(
            "Cinema first video frame",
            mapOf("media.live" to (cinemaState.liveChannel != null))
        )
    }
}
