package app.media2

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Captures the MutableState holders rather than their values, so stopSubtitles sees
 * whatever they contain when this runs. It can be passed wherever a () -> Unit is expected.
 */
class CinemaCancelSubtitlesAction(
    private val player: ExoPlayer,
    private val scope: CoroutineScope,
    private val subtitleUrl: MutableState<Any?>,
    private val subtitleLabel: MutableState<Any?>,
    private val subtitleLanguage: MutableState<Any?>,
    private val subtitleEnabled: MutableState<Any?>,
    private val subtitleSelection: MutableState<Any?>,
    private val subtitleError: MutableState<Any?>,
    private val item: RayCinemaMediaItem,
    private val context: Context,
    private val playbackState: MutableState<Any?>,
    private val cueVisible: MutableState<Any?>,
    private val downloadProgress: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val retryCount: MutableState<Any?>,
    private val pendingRequest: MutableState<Any?>,
    private val selectedTrack: MutableState<Any?>,
    private val activeRequest: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        val tracks = selectedTrack
        val tracks2 = activeRequest
        // Argument order must match stopSubtitles exactly. Most arguments share the type
        // MutableState<Any?>, so a swapped pair would still compile.
        stopSubtitles(
            player,
            scope,
            subtitleUrl,
            subtitleLabel,
            subtitleLanguage,
            subtitleEnabled,
            subtitleSelection,
            subtitleError,
            item,
            context,
            playbackState,
            cueVisible,
            downloadProgress,
            loadingState,
            retryCount,
            pendingRequest,
            tracks,
            tracks2
        )
    }
}
