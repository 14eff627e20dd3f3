/*
 * Defers a single startSubtitleRequest call, holding its item, player, context, four state holders
 * and mode callback until invoke runs.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.media2.MediaItem
import app.media2.PlaybackPanels.startSubtitleRequest

class StudioLoadTask(
    private val mode: () -> Unit,
    private val item: MediaItem,
    private val player: ExoPlayer,
    private val context: Context,
    private val subtitleState: MutableState<*>,
    private val selectedState: MutableState<*>,
    private val progressState: MutableState<*>,
    private val errorState: MutableState<*>
) {
    suspend operator fun invoke() {
        // mode is stored first but passed as the last argument.
        startSubtitleRequest(item, player, context, subtitleState, selectedState, progressState, errorState, mode)
    }
}
