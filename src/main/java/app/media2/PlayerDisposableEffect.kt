/*
 * Sets up an ExoPlayer for a Compose DisposableEffect and returns the object that undoes it. With
 * no player it returns EmptyDisposable(0). Otherwise it attaches a CinemaPlayerListener and a
 * DecoderFormatListener, gives the playback host a release action, fills tracksState from the
 * current tracks, pushes player state into the shared Compose states and may seek. The listeners
 * are added before the state sync and the seek, so events those steps cause reach them.
 */
package app.media2

import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposableEffect(
    val player: ExoPlayer?,
    val playbackHost: CancellableTask?,
    val restoring: Boolean,
    val session: PlayerHolder,
    val request: PlaybackItem,
    val resumePositions: TrackRegistry,
    val mediaKey: String?,
    val trackSelection: androidx.compose.runtime.MutableState<Boolean>,
    val listener: Function2<Any?, Any?, Any?>,
    val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    val errorState: androidx.compose.runtime.MutableState<String?>,
    val languageCode: String?,
    val sourceUrl: String?,
    val progress: androidx.compose.runtime.MutableState<Long?>,
    val bufferState: androidx.compose.runtime.MutableState<Long?>,
    val durationState: androidx.compose.runtime.MutableState<Long?>,
    val speedState: androidx.compose.runtime.MutableState<Int?>,
    val playbackState: androidx.compose.runtime.MutableState<Any?>,
    val volumeState: androidx.compose.runtime.MutableState<Any?>,
    val captionState: androidx.compose.runtime.MutableState<Any?>,
    val fullscreenState: androidx.compose.runtime.MutableState<Boolean>,
    val tracksState: androidx.compose.runtime.MutableState<Any?>,
    val visibleState: androidx.compose.runtime.MutableState<Any?>
) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Any argument other than a DisposableEffectScope fails this cast with ClassCastException.
        p1 as androidx.compose.runtime.DisposableEffectScope
        // A null player gets EmptyDisposable(0), so no listener, track list or seek is set up.
        val exoPlayer = player ?: return EmptyDisposable(0)
        val eventsListener = CinemaPlayerListener(
            mediaKey, exoPlayer, trackSelection, listener, isLoading, errorState, request,
            languageCode, sourceUrl, progress, bufferState, durationState, speedState,
            playbackState, volumeState, captionState, fullscreenState, restoring,
            tracksState, visibleState
        )
        (exoPlayer as androidx.media3.exoplayer.ExoPlayer).addListener(eventsListener)
        val formatListener = DecoderFormatListener(
            exoPlayer,
            MediaLoadAction(
                exoPlayer,
                request,
                languageCode,
                mediaKey,
                sourceUrl,
                progress,
                bufferState,
                durationState,
                speedState,
                playbackState,
                volumeState,
                captionState,
                1
            )
        )
        (exoPlayer as androidx.media3.exoplayer.ExoPlayer).addAnalyticsListener(formatListener)
        playbackHost?.let {
            it.releaseAction = PlayerReleaseAction(it, exoPlayer, 0)
        }
        val optionsPair = (exoPlayer as androidx.media3.exoplayer.ExoPlayer).currentTracks
        // A snapshot of the tracks present when the effect starts.
        tracksState.value = ListController(
            ChannelRenderer.tracksOfType(optionsPair, 1),
            ChannelRenderer.tracksOfType(optionsPair, 3)
        )
        ChannelRenderer.syncPlayerState(
            exoPlayer, request, languageCode, mediaKey, sourceUrl, progress,
            bufferState, durationState, speedState, playbackState, volumeState, captionState
        )
        // Seeks only on a fresh attach: not while restoring, and not when the session already
        // holds this same instance (identity check), whose position is kept. An explicit
        // startPositionMs wins; for example, 30000 seeks to 30 s even if saved progress exists.
        // Otherwise the saved entry for request.id is used, and a missing entry or null
        // resumePositionMs means no seek.
        if (!restoring && session.currentPlayer !== exoPlayer) {
            val seekPos = request.startPositionMs
            if (seekPos != null) {
                (exoPlayer as androidx.media3.common.BasePlayer).seekTo(seekPos)
            } else {
                // Saved progress resumes by its rule (resumePositionMs: past the first 15 s, not within the last 10 s).
                (resumePositions.savedProgress().get(request.id) as ProgressInfo?)?.resumePositionMs?.let {
                    (exoPlayer as androidx.media3.common.BasePlayer).seekTo(it)
                }
            }
        }
        // The release effect gets the same listener instances added above, plus host, player,
        // restoring flag and registry.
        return PlayerReleaseEffect(
            playbackHost, exoPlayer, restoring, resumePositions, request, eventsListener, formatListener
        )
    }
}
