/*
 * Serves as a callback that builds a subtitle selection from the player, the item and the Compose
 * states only when BillingUtils.isComplete accepts the repository's current status. Otherwise it
 * passes null. onResult receives the outcome on each call unless building the selection throws.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

internal class SubtitlesAction(
    private val onResult: (AudioTrackSelection?) -> Unit,
    private val repository: RayAndroidRepository,
    private val player: ExoPlayer,
    private val item: RayCinemaMediaItem,
    private val languageCode: String,
    private val name: String,
    private val subtitle: String,
    private val tracks: State<*>,
    private val currentPosition: MutableState<*>,
    private val subtitleEnabled: MutableState<*>,
    private val loading: MutableState<*>,
    private val error: MutableState<*>,
    private val captionTime: MutableState<*>,
    private val selectedTrackIndex: State<*>,
) : () -> Unit {

    override fun invoke() {
        val selection = if (BillingUtils.isComplete(repository.status.current())) {
            ImportCounts.buildSubtitleSelection(player, item, languageCode, name, subtitle, tracks, currentPosition, subtitleEnabled, loading, error, captionTime, selectedTrackIndex)
        } else null
        // Both branches reach this line, so the caller is always told, even when nothing was
        // built.
        onResult(selection)
    }
}
