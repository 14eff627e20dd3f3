package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * Pause and rewind of a live channel in the player, through the first commit's pieces: a live
 * channel's item gets a PauseRewindController whose timeshift StateResetAction4 kind 0 starts with
 * the player; PlaybackLoader follows its state: once it is Ready the player moves, once, onto the
 * window's local playlist (the item's subtitle tracks kept) and plays from its live edge, so that a
 * pause keeps its place and rewinding stays inside what the window holds; a channel that can't be
 * kept (DirectFallback) is loaded again as it is, once. The controller goes with the player (its
 * release, PlayerDisposable, disposes the controller it is given here).
 */
@Composable
internal fun LiveTimeshift(media: MediaItem, player: ExoPlayer): MutableState<PauseRewindController?>? {
    val channel = media.liveChannel ?: return null
    val context = LocalContext.current
    val controllerState = remember(player) { mutableStateOf<PauseRewindController?>(PauseRewindController(context, channel)) }
    val controller = controllerState.value ?: return controllerState
    LaunchedEffect(controller) {
        @Suppress("UNCHECKED_CAST")
        (StateResetAction4(controllerState, null, 0) as suspend () -> Any?).invoke()
    }
    val state by controller.state.collectAsState()
    // PlaybackLoader's flags: the switch taken, the fallback's reload done, a reload pending; the
    // live subtitle pipeline (whose stream the fallback leaves alone) and the item's configuration.
    val switched = remember(player) { mutableStateOf(false) }
    val reloaded = remember(player) { mutableStateOf(false) }
    val pending = remember(player) { mutableStateOf(false) }
    val pipeline = remember(player) { mutableStateOf<LiveSubtitlePipeline?>(null) }
    val configuration = remember(player) { mutableStateOf<Any?>(null) }
    LaunchedEffect(state) {
        @Suppress("UNCHECKED_CAST")
        (PlaybackLoader(state, player, media, switched, pending, reloaded, pipeline, configuration, null) as suspend CoroutineScope.() -> Any?).invoke(this)
    }
    return controllerState
}
