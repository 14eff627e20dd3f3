package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer

class CinemaPlayerListener2(
    val readyState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>,
    val ticker: r2.z0_2,
    val player: ExoPlayer,
    val cinemaState: RayCinemaMediaItem,
    val history: SnapshotStateList<SubtitleTrack3>,
    val historyList: SnapshotStateList<Any?>,
    val sessionState: MutableState<PlaybackSession?>,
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
    val subtitles: MutableState<List<w6.b_2>?>,
) : u6.n0_2 {

    /**
     * On a track change, tick first, then refresh the track and session state.
     */
    override fun D(tracks: u6.e1_2) {
        f.e_2.v(ticker as r2.g1_2, 1)
        updateAudioTrack(
            player, cinemaState, history, historyList,
            sessionState, positionState, playWhenReady, bufferingState, durationState,
            seekState, volumeState, mutedState,
            speedState, repeatState, subtitleOverride,
            selectedAudio, selectedText,
        )
    }

    override fun H(playWhenReady: Boolean) {
        // A false playWhenReady also marks loading finished. True leaves loadingState unchanged.
        setPending(readyState, playWhenReady)
        if (!playWhenReady) setFinished(loadingState, true)
    }

    override fun b(error: u6.j0_2) {
        // The error code doubles as the shown message. The warning records whether the item is
        // live.
        errorMessage.value = error.a()
        isBuffering.value = false
        loadingState.value = true
        Analytics.recordWarning(
            "Cinema playback failed",
            mapOf(
                "player.error_code" to error.a(),
                "media.live" to (cinemaState.liveChannel != null),
            ),
        )
    }

    override fun j(i: Int) {
        // 2 = buffering, 3 = ready
        isBuffering.value = i == 2
        val holder = sessionState
        val p = player
        // Reaching ready clears any earlier error and refreshes the track state.
        if (i == 3) {
            errorMessage.value = null
            updateAudioTrack(p, cinemaState, history, historyList, holder, positionState, playWhenReady, bufferingState, durationState, seekState, volumeState, mutedState, speedState, repeatState, subtitleOverride, selectedAudio, selectedText)
        }
        val engine = p as b7.h0_2
        val loading = engine.K()
        val buffering = isBuffering.value == true
        val playing = (p as u6.f_2).j()
        // Order matters. Loading while buffering wins, then playing, then loading alone. Example:
        // loading and playing but not buffering gives Playing.
        val mode = when {
            loading && buffering -> PlaybackState.Buffering
            playing -> PlaybackState.Playing
            loading -> PlaybackState.Buffering
            else -> PlaybackState.Paused
        }
        val value = holder.value
        val update = if (value != null) {
            val started = isPlayWhenReady(playWhenReady)
            val position = engine.E()
            value.updatePlaybackState(
                if (!started || position < 0L) 0L else position,
                if (playWhenReady.value) mode else PlaybackState.Waiting,
            )
        } else {
            null
        }
        if (update is CueSnapshot) (p as u6.f_2).k()
    }

    override fun n(i: Int, old: u6.o0_2, new: u6.o0_2) {
        val holder = sessionState
        if (holder.value != null) {
            val p = player
            val engine = p as b7.h0_2
            val loading = engine.K()
            // Here buffering is read from the engine state (2) rather than from isBuffering.
            val buffering = engine.M() == 2
            val playing = (p as u6.f_2).j()
            val mode = when {
                loading && buffering -> PlaybackState.Buffering
                playing -> PlaybackState.Playing
                loading -> PlaybackState.Buffering
                else -> PlaybackState.Paused
            }
            val value = holder.value
            val update = if (value != null) {
                val started = isPlayWhenReady(playWhenReady)
                // The position is taken from the new position argument, not from the engine.
                val position = new.f
                value.updatePlaybackState(
                    if (!started || position < 0L) 0L else position,
                    if (playWhenReady.value) mode else PlaybackState.Waiting,
                )
            } else {
                null
            }
            if (update is CueSnapshot) (p as u6.f_2).k()
        }
    }

    override fun w(cueGroup: w6.c_2) {
        val cueList = cueGroup.a
        // Raw cues are published even when their text is blank. Only the history skips blank text.
        subtitles.value = cueList.toList()
        val cues = cueList
            .mapNotNull { it.a?.toString()?.trim() }
            .filter { it.isNotBlank() }
            .joinToString(" ")
        // History grows only without a subtitle override and never repeats the previous line.
        if (subtitleOverride.value == null && cues.isNotBlank()) {
            if (history.lastOrNull()?.text != cues) {
                // A negative position is stored as 0.
                val position = (player as b7.h0_2).E()
                history.add(
                    SubtitleTrack3(if (position < 0L) 0L else position, cues, null),
                )
                // keep only the latest 200 lines
                if (history.size > 200) history.removeAt(0)
            }
        }
    }

    override fun y() {
        Analytics.recordInfo(
            "Cinema first video frame",
            mapOf("media.live" to (cinemaState.liveChannel != null))
        )
    }
}
