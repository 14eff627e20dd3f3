/*
 * Lets callers pick one sidecar subtitle track from a fixed list and publishes the choice through
 * stateView. Picking a track saves the player's selection parameters once, disables the player's
 * own text tracks, cancels any earlier load and launches a TrackLoadTask tagged with a fresh
 * generation number. Picking an unknown id, or closing, clears the state and puts the saved text
 * settings back.
 */
package app.media2

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.common.TrackSelectionParameters
import java.io.Closeable

/** Provides subtitle config state and controls track selection. */
class TrackSwitcher(
    private val player: ExoPlayer,
    private val tracks: List<SubtitleConfig>,
    private val scope: CoroutineScope,
    internal val lifecycle: SidecarTrackLoader,

) : Closeable {
    internal val cache: (SubtitleLoadException) -> Unit = TrackCache(10)
    private var savedState: TrackSelectionParameters? = null
    internal var generation: Long = 0
    private var job: Job? = null
    internal val state = MutableStateFlow(PlaybackSettings())
    val stateView: StateFlow<PlaybackSettings> = state

    internal var closed = false

    fun selectTrack(id: String?) {
        if (closed) return
        // singleOrNull yields null both when no id matches and when several do, so duplicate ids
        // act like a reset.
        val t = tracks.singleOrNull { it.trackId == id }

        val seq = ++generation
        job?.cancel()
        if (t == null) {
            // No matching track: reset the state and restore the saved text track selection
            state.value = PlaybackSettings()
            restoreSavedState()
            return
        }

        // Saved only on the first selection, so switching between tracks keeps the parameters from
        // before any sidecar track was chosen.
        if (savedState == null)savedState = (player as ExoPlayer).getTrackSelectionParameters()
        (player as ExoPlayer).setTrackSelectionParameters(
            ((player as ExoPlayer).getTrackSelectionParameters() as DefaultTrackSelector.Parameters).buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build(),
        )
        state.value = PlaybackSettings(t.trackId, null)
        job = scope.launch(block = TrackLoadTask(this, t, seq, null, 0))
    }

    private fun restoreSavedState() {
        // Clearing savedState right away makes a second restore a no-op until a track is selected
        // again.
        val s = savedState ?: return
        savedState = null
        val b = ((player as ExoPlayer).getTrackSelectionParameters() as DefaultTrackSelector.Parameters).buildUpon()
        val allTextTracks = s.overrides.values.filter { it.mediaTrackGroup.type == C.TRACK_TYPE_TEXT }
        // Current text overrides are replaced by the saved ones, and text stays disabled only if
        // it was disabled in the saved parameters.
        b
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, s.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))
            .also { allTextTracks.forEach(it::addOverride) }
            .build()
            .also { (player as ExoPlayer).setTrackSelectionParameters(it) }
    }

    override fun close() {
        if (closed) return
        // Repeated calls return early; generation is still advanced, and any error thrown while
        // restoring the player parameters is discarded by runCatching.
        ++generation
        closed = true
        job?.cancel()
        state.value = PlaybackSettings()
        runCatching { restoreSavedState() }
    }
}
