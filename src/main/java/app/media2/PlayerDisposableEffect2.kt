/*
 * Builds the DisposableEffect body that links an ExoPlayer to Compose state holders. Each invoke
 * registers a player listener and an analytics listener that write into those holders, then fills
 * the track and codec state once right away. When a tracker is supplied, it also installs a
 * ControllerBinding as the tracker's player callback. The returned PlayerDisposable receives the
 * listeners, tracker, resume store and selection state, so everything set up here is in its hands
 * when the effect leaves.
 */
package app.media2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposableEffect2(
    private val player: ExoPlayer,
    private val controller: PlaybackPositionTracker?,
    private val isLoading: MutableState<*>,
    private val hasError: MutableState<*>,
    private val subtitleCount: MutableIntState,
    private val item: MediaItem,
    private val tracks: SnapshotStateList<*>,
    private val audioTracks: SnapshotStateList<*>,
    private val selectedTrack: MutableState<*>,
    private val selectedAudio: MutableState<*>,
    private val videoCodecName: MutableState<*>,
    private val audioCodecName: MutableState<*>,
    private val codecName: MutableState<*>,
    private val videoSize: MutableState<*>,
    private val textLanguage: MutableState<*>,
    private val frameRate: MutableState<*>,
    private val videoBitrate: MutableState<*>,
    private val audioBitrate: MutableState<*>,
    private val sampleRate: MutableState<*>,
    private val channelCount: MutableState<*>,
    private val audioLanguage: MutableState<*>,
    private val isPlaying: MutableState<*>,
    private val position: MutableState<*>,
    private val duration: MutableState<*>,
    private val languageLabels: Map<String, String>,
    private val session: ResumeStore,
    private val isReleased: MutableState<*>
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Every call creates fresh listener instances, so each entry into composition registers its
     * own pair.
     */
    override operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val listener = PlayerStateListener(
            isLoading, hasError, subtitleCount, player, item, tracks, audioTracks, selectedTrack, selectedAudio,
            videoCodecName, audioCodecName, codecName, videoSize, textLanguage, frameRate, videoBitrate,
            audioBitrate, sampleRate, channelCount, audioLanguage, isPlaying, position, duration
        )

        // The listener is registered before the first refreshTrackState below, so a change that
        // arrives after that initial read is still reported.
        player.addListener(listener)

        // Receives the same state holders as refreshTrackState, so codec-change updates and the
        // initial fill write to identical state.
        val codecChangeHandler = CodecChangeHandler(
            player, item, tracks, audioTracks, selectedTrack, selectedAudio, videoCodecName, audioCodecName,
            codecName, videoSize, textLanguage, frameRate, videoBitrate, audioBitrate, sampleRate, channelCount,
            audioLanguage
        )
        // The handler becomes the analytics listener's onCodecChanged callback.
        val formatChangeListener = DecoderFormatListener(player = player, onCodecChanged = codecChangeHandler)

        player.addAnalyticsListener(formatChangeListener)

        refreshTrackState(
            player, item, tracks, audioTracks, selectedTrack, selectedAudio, videoCodecName, audioCodecName,
            codecName, videoSize, textLanguage, frameRate, videoBitrate, audioBitrate, sampleRate, channelCount,
            audioLanguage
        )

        // The smart cast to non-null works because controller is a private val.
        if (controller != null) {
            controller.playerCallback = ControllerBinding(controller, player)
        }

        // Passes the very listener instances registered above, because ExoPlayer matches listeners
        // by reference when removing them.
        return PlayerDisposable(
            languageLabels, player, listener, formatChangeListener, controller, session, item, isReleased,
            textLanguage, selectedTrack, selectedAudio
        )
    }
}
