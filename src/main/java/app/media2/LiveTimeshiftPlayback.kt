package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer

/**
 * Pause and rewind of a live channel in the player, as the player's pieces that stay out of the
 * build join it (PlayerDisposable, StateResetAction4 kind 0, PlaybackLoader's stage 2): a live channel's item
 * gets a PauseRewindController whose timeshift starts with the player; once it is Ready the player
 * moves, once, onto the window's local playlist (the item's subtitle tracks kept) and plays from
 * its live edge, so that a pause keeps its place and rewinding stays inside what the window holds.
 * The controller goes with the player. A channel that can't be kept (DirectFallback) plays on as
 * it is.
 */
@Composable
internal fun LiveTimeshift(media: MediaItem, player: ExoPlayer) {
    val channel = media.liveChannel ?: return
    val context = LocalContext.current
    val controllerState = remember(player) { mutableStateOf<PauseRewindController?>(PauseRewindController(context, channel)) }
    val controller = controllerState.value ?: return
    DisposableEffect(controller) {
        onDispose { controller.dispose() }
    }
    // StateResetAction4 kind 0's start of the timeshift.
    LaunchedEffect(controller) {
        controllerState.value?.startTimeshift()
    }
    val state by controller.state.collectAsState()
    val switched = remember(player) { mutableStateOf(false) }
    LaunchedEffect(state.stage, state.playlistUri) {
        val playlist = state.playlistUri
        if (state.stage == TimeshiftStatus.Ready && !switched.value && !playlist.isNullOrBlank()) {
            switched.value = true
            player.stop()
            player.setMediaItem(media.toMediaItem().buildUpon().setUri(playlist).setMimeType(MimeTypes.APPLICATION_M3U8).build())
            player.prepare()
            player.seekToDefaultPosition()
            player.playWhenReady = true
        }
    }
}
